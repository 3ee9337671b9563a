package fenvevo.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fenvevo.application.PinLockActivity;

/**
 * Hosts the setup wizard for the slot given by the "nr" extra. With "startWithZero" the wizard
 * begins at the language step 000, otherwise at step 010. Every later step is put on the back
 * stack, so Back returns to the previous step.
 */
public class WizardFragmentActivity extends PinLockActivity implements WizardHost {

    private int nr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nr = getIntent().getIntExtra("nr", 1);
        if (savedInstanceState == null) {
            openStep(getIntent().getBooleanExtra("startWithZero", false) ? 0 : 8);
        }
    }

    @Override
    public void openStep(int step) {
        showFragment(step, "");
    }

    @Override
    public void showFragment(int step, String params) {
        Bundle bundle = new Bundle();
        bundle.putInt("nr", nr);
        bundle.putString("PARAMS", params);
        Fragment fragment = createStep(step, bundle);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current != null) {
            // The previous step is hidden, not replaced, so it stays registered for events: step
            // 013 takes the BI that arrives by SMS while step 014 is shown.
            transaction.hide(current);
            transaction.addToBackStack(null);
        }
        transaction.add(android.R.id.content, fragment);
        transaction.commit();
    }

    private static Fragment createStep(int step, Bundle bundle) {
        switch (step) {
            case 0:
                return Wizard000Fragment.newInstance(bundle);
            case 010:
                return Wizard010Fragment.newInstance(bundle);
            case 011:
                return Wizard011RegisterAsAccFragment.newInstance(bundle);
            case 012:
                return Wizard012SystemListFragment.newInstance(bundle);
            case 013:
                return Wizard013AddNewObjectFragment.newInstance(bundle);
            case 014:
                return Wizard014BiBySmsFragment.newInstance(bundle);
            case 015:
                return Wizard015BiFromKeypadFragment.newInstance(bundle);
            case 020:
                return Wizard020Fragment.newInstance(bundle);
            case 030:
                return Wizard030Fragment.newInstance(bundle);
            case 040:
                return Wizard040Fragment.newInstance(bundle);
            case 050:
                return Wizard050Fragment.newInstance(bundle);
            default:
                return null;
        }
    }
}
