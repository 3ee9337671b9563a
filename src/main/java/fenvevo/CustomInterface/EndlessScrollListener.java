package fenvevo.CustomInterface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the list is scrolled to within visibleThreshold items of its end. It then
 * waits until the item count grows before asking again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
	// The minimum amount of items to have below your current scroll position before loading more.
	private int visibleThreshold = 5;
	// The current page
	private int currentPage = 0;
	// The total item count
	private int previousTotal = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPage = 0;

	RecyclerView.LayoutManager layoutManager;

	/**
	 * GridLayoutManager extends LinearLayoutManager and is accepted here; a
	 * StaggeredGridLayoutManager cannot be passed in.
	 */
	public EndlessScrollListener(LinearLayoutManager layoutManager)
	{
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) 
	{
		int totalItemCount = layoutManager.getItemCount();

		// O layoutManager para o último item visível.
		int lastVisibleItem = 0;
		if (layoutManager instanceof StaggeredGridLayoutManager)
		{
			int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

			lastVisibleItem = findMax(lastVisibleItemPositions);
		}
		else if (layoutManager instanceof GridLayoutManager)
		{
			lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		else if (layoutManager instanceof LinearLayoutManager)
		{
			lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}

		// Se a lista foi reiniciada:

		if (totalItemCount < previousTotal)
		{
			this.currentPage = this.startingPage;
			this.previousTotal = totalItemCount;

			if (totalItemCount == 0) { this.loading = true; }
		}

		// Se está carregando e a contagem total agora é maior, a nova página acabou de carregar.
		// Atualizar e desativar o sinalizador de carregamento.

		if (loading && (totalItemCount > previousTotal))
		{
			loading = false;
			previousTotal = totalItemCount;
		}

		// Se não é carregar e a posição de rolagem chegou à visibilidade inferior
		// Limite, carregue mais dados:

		if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount)
		{
			currentPage++;
			onLoadMore(currentPage, totalItemCount, view);
			// Only one page is requested at a time. If a load adds nothing, no further request is
			// made until the count changes or reset is called.
			loading = true;
		}
	}

	// Obtém o valor máximo em uma matriz:
	public int findMax(int[] lastVisibleItemPositions)
	{
		// An empty array gives 0.
		int max = 0;

		for (int i = 0; i < lastVisibleItemPositions.length; i++)
		{
			if (i == 0) { max = lastVisibleItemPositions[i]; }
			else if (lastVisibleItemPositions[i] > max) { max = lastVisibleItemPositions[i]; }
		}

		return max;
	}

	// Reinicia o estado para a página inicial.
	public void reset()
	{
		// Call this after clearing the data. The next onLoadMore then gets page startingPage + 1,
		// because the page is increased before the call.
		currentPage = startingPage;
		previousTotal = 0;
		loading = true;
	}

	// Chamado quando mais dados devem ser carregados.
	// Parâmetros:
	// page - Número da página "atual"
	// totalItemsCount - Contagem total de itens
	// view - A RecyclerView rolada

	public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
