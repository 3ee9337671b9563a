/*
 * Decides what each settings action does. When several slots exist it asks the view to open a
 * spinner; otherwise it acts on the first active slot. Spinner positions index the slot list
 * loaded once in the constructor, and the same list feeds every adapter, so positions line up.
 * Deletion goes through a confirmation Startable, and downloads go through the shared
 * DownloadPresenter.
 */
package fenvevo.Settings.d;

import app.callback.Startable;
import app.download.DownloadPresenter;
import app.prefs.SystemObjectStore;
import app.tabs.SpinnerAdapters;
import app.util.AppUtils;
import app.util.ObjectStatus;

import java.util.List;

import fenvevo.Settings.view.SettingsFormView;
import fenvevo.manager.R;

public class SettingsPresenter {
    private final SettingsFormView view;

    /**
     * Loaded once at construction and never reloaded, so positions refer to the slots present when
     * the screen opened.
     */
    private List<SystemObjectStore> objects;
    private DownloadPresenter eventBus;

    public SettingsPresenter(SettingsFormView view, DownloadPresenter eventBus) {
        this.view = view;
        view.getContext();
        objects = AppUtils.getActiveSlots(view.getContext(), true);
        this.eventBus = eventBus;
    }

    /**
     * Nothing is removed until the view runs the Startable. It then flags objectRemoved, deletes
     * the slot, reports success and closes the screen through refreshList.
     */
    private void deleteObject(final SystemObjectStore object) {
        view.bindSettings(object, new Startable() {
            @Override
            public void start() {
                view.showDefaultProgressDialog();
                object.putGlobalBoolean("objectRemoved", true);
                ObjectStatus.deleteObject(view.getContext(), object);
                view.dismissProgressDialog();
                view.showError3(view.getContext().getString(R.string.deleted));
                view.refreshList();

            }
        });
    }

    public void addObject() {
        if (view.getContext() != null) {
            int slotNumber = AppUtils.getFreeSlotNumber(view.getContext());
            // Only slots 1 to 99 open the wizard. Any other value, for example 0 when none is
            // free, shows the MAXOBJ message.
            if (slotNumber > 0 && slotNumber <= 99) {
                view.setAlarmVolume(slotNumber);
            } else {
                view.showError3(view.getContext().getString(R.string.MAXOBJ));
            }
        }

    }

    public void deleteAt(int position) {
        try {
            // A position outside the list throws inside the try block, is caught, and the
            // selection is ignored.
            deleteObject(objects.get(position));
        } catch (Exception e) {
        }
    }

    public void deleteSelected() {
        if(AppUtils.hasMultipleSlots(view.getContext())) {
            view.showProgress();
        } else {
            SystemObjectStore object = AppUtils.findFirstActiveSlot(view.getContext());
            if (object != null) {
                deleteObject(object);
            }
        }
    }

    public void downloadAt(int position) {
        try {
            downloadObject(objects.get(position));
        } catch (Exception e) {
        }
    }

    public void downloadObject(SystemObjectStore object) {
        // The progress dialog stays open until the activity's onSuccess or showError dismisses it.
        view.showDefaultProgressDialog();
        eventBus.startDownload(object);
    }

    public void downloadSelected() {
        if(AppUtils.hasMultipleSlots(view.getContext())) {
            view.onDataLoaded();
        } else {
            SystemObjectStore object = AppUtils.findFirstActiveSlot(view.getContext());
            if (object != null) {
                downloadObject(object);
            }
        }
    }

    public void editAt(int position) {
        try {
            view.applySettings(objects.get(position));
        } catch (Exception e) {
        }
    }

    public void editSelected() {
        if(AppUtils.hasMultipleSlots(view.getContext())) {
            view.hideProgress();
        } else {
            SystemObjectStore object = AppUtils.findFirstActiveSlot(view.getContext());
            if (object != null) {
                view.applySettings(object);
            }
        }
    }

    public void populateSpinners() {
        // Each spinner gets a separate adapter built from the same list, so position n means the
        // same slot in all three.
        view.showOtherSounds(SpinnerAdapters.createDeviceAdapter(view.getContext(), objects));
        view.showArmSounds(SpinnerAdapters.createDeviceAdapter(view.getContext(), objects));
        view.showDisarmSounds(SpinnerAdapters.createDeviceAdapter(view.getContext(), objects));
    }
}
