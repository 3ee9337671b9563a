/*
 * Base row holder whose subclasses take a list position and fill their own views for it in bind.
 */
package fenvevo.CustomInterface.Holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder
{
    public BaseItemHolder(View itemView)
    {
        super(itemView);
    }
    public abstract void bind(int position);
}
