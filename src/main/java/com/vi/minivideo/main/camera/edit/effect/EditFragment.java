/*
 * Base for edit panels that live inside EditActivity and are shown or hidden rather than added or
 * removed. show() and hide() each commit a show or hide transaction and then call the matching
 * hook for subclasses. onAttach rejects any other host activity.
 */
package com.vi.minivideo.main.camera.edit.effect;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vi.baseui.basecomponent.BaseFragment;
import com.vi.minivideo.main.camera.edit.EditActivity;

public class EditFragment extends BaseFragment {
    public void show() {
        FragmentManager fm = getFragmentManager();
        // Without a FragmentManager, for example before attach, nothing happens and the hook is
        // not called.
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(this);
        // commitAllowingStateLoss avoids the exception commit() throws after the activity has
        // saved its state. The commit is scheduled to run later, so the hook below fires before
        // the fragment is actually shown.
        ft.commitAllowingStateLoss();
        onFragmentShow();
    }

    public void hide() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(this);
        ft.commitAllowingStateLoss();
        onFragmentHide();
    }

    /** Told when show() brings the panel up; subclasses override it. */
    public void onFragmentShow() {
    }

    /** Told when hide() takes the panel down; subclasses override it. */
    public void onFragmentHide() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach keeps the cast in getEditActivity valid, though that method still
        // returns null once the fragment is detached.
        if (getActivity() instanceof EditActivity == false) {
            throw new RuntimeException("EditFragment must use with com.vi.minivideo.main" +
                    ".camera.edit.EditActivity");
        }
    }

    public EditActivity getEditActivity() {
        return (EditActivity) getActivity();
    }
}
