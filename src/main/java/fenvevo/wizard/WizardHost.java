package fenvevo.wizard;

/**
 * Implemented by the activity that hosts the wizard steps. Step numbers are octal: openStep(8)
 * opens step 010, openStep(16) step 020, openStep(32) step 040.
 */
public interface WizardHost {

    void openStep(int step);

    /**
     * Opens a step and hands it params under the "PARAMS" argument.
     */
    void showFragment(int step, String params);
}
