/*
 * Invisible host activity that reads a config and an action code from its intent and adds the
 * photo fragment for action 1 or the crop fragment for action 2. The added fragment sets this
 * activity's result and finishes it, and that result goes to whoever started it.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bimodule.resourceselector.resource.ResourceConfig;

/**
 * 通过透明的Activity来控制所有的Fragment跳转
 */
public class ResourceTransparentActivity extends FragmentActivity {

    /**
     * Marker annotation for action codes with no members; it is used on the type parameters of
     * both launch methods.
     */
    public @interface RSAction {
    }

    /**
     * The result arrives in the calling activity's onActivityResult under reqCode.
     */
    public static void launchFromActivity(Activity activity, ResourceConfig config,
                                   @RSAction int type, int reqCode) {
        Intent intent = new Intent(activity, ResourceTransparentActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("ACTION", type);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Starting from the fragment routes the result to that fragment's onActivityResult instead of
     * its activity's.
     */
    public static void launchFromFragment(Fragment fragment, ResourceConfig config,
                                   @RSAction int type, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceTransparentActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("ACTION", type);
        fragment.startActivityForResult(intent, reqCode);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceConfig config = (ResourceConfig) getIntent().getSerializableExtra("config");
        // A missing action defaults to 1, which opens the photo fragment.
        int type = getIntent().getIntExtra("ACTION", 1);
        if (config == null) {
            Toast.makeText(this, getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Fragments are added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            switch (type) {
                case 1:
                    fragment = ResourceTakePhotoFragment.newInstance(config);
                    break;
                case 2:
                    fragment = ResourceCropFragment.newInstance(config);
                    break;
                default:
                    // An unknown action shows a toast and closes the screen; no fragment is added.
                    Toast.makeText(this, "不支持的RSAction", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            if (fragment != null) {
                // The fragment is added without a container, tagged by its class name, and the
                // show is committed in a separate transaction.
                getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getName()).commit();
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            }
        }
    }
}
