/*
 * Connects ProfileSettingsFragment to its inflated layout. The constructor looks up each required
 * view in source, assigns it to the matching fragment field, and attaches click listeners that
 * forward to the fragment's handlers. Clickable views are kept in their own fields so that unbind
 * can detach the listeners. unbind then clears every field and listener, and can be called only
 * once.
 */
package com.peldalia.ui.fragments.base.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private ProfileSettingsFragment target;

    /**
     * Each holds one clickable view so unbind can remove its listener; the delete button's view is
     * stored here and also in the fragment field.
     */
    private View view7f090095;
    private View view7f0901ff;
    private View view7f09021f;
    private View view7f09022c;
    private View view7f0901e7;
    private View view7f0900ab;

    public ProfileSettingsFragment_ViewBinding(final ProfileSettingsFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent or of another type, and the quoted text
        // names the field in the error.
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        target.cbIntersex = Utils.findRequiredViewAsType(source, R.id.cbIntersex, "field 'cbIntersex'", CheckBox.class);
        target.tvSocialGender = Utils.findRequiredViewAsType(source, R.id.tvSocialGender, "field 'tvSocialGender'", TextView.class);
        target.tvYearOfBirth = Utils.findRequiredViewAsType(source, R.id.tvYearOfBirth, "field 'tvYearOfBirth'", TextView.class);
        target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
        target.imgGenderError = Utils.findRequiredView(source, R.id.imgGenderError, "field 'imgGenderError'");
        target.imgBirthYearError = Utils.findRequiredView(source, R.id.imgBirthYearError, "field 'imgBirthYearError'");
        target.imgCountryError = Utils.findRequiredView(source, R.id.imgCountryError, "field 'imgCountryError'");
        target.etAlias = Utils.findRequiredViewAsType(source, R.id.etAlias, "field 'etAlias'", EditText.class);
        target.imgAliasError = Utils.findRequiredView(source, R.id.imgAliasError, "field 'imgAliasError'");
        view = Utils.findRequiredView(source, R.id.btnDeleteProfile, "field 'btnDeleteProfile' and method 'onDeleteProfileClicked'");
        target.btnDeleteProfile = view;
        view7f090095 = view;
        // The debouncing listener ignores a repeat click that arrives in quick succession, so a
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteProfileClicked();
            }
        });
        // The layout rows are bound only for clicks and get no fragment field.
        view = Utils.findRequiredView(source, R.id.layGender, "method 'onLayGenderClicked'");
        view7f0901ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayGenderClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.laySocialGender, "method 'onLaySocialGenderClicked'");
        view7f09021f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLaySocialGenderClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layYerOfBirth, "method 'onLayYerOfBirthClick'");
        view7f09022c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayYerOfBirthClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layCountry, "method 'layCountryClick'");
        view7f0901e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layCountryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
        view7f0900ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileSettingsFragment target = this.target;
        // A second call throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fragment's view fields so they no longer point at the destroyed layout.
        target.tvGender = null;
        target.cbIntersex = null;
        target.tvSocialGender = null;
        target.tvYearOfBirth = null;
        target.tvCountry = null;
        target.imgGenderError = null;
        target.imgBirthYearError = null;
        target.imgCountryError = null;
        target.etAlias = null;
        target.imgAliasError = null;
        target.btnDeleteProfile = null;

        // Detaching each listener drops the views' references to the fragment before the holders
        // are cleared.
        view7f090095.setOnClickListener(null);
        view7f090095 = null;
        view7f0901ff.setOnClickListener(null);
        view7f0901ff = null;
        view7f09021f.setOnClickListener(null);
        view7f09021f = null;
        view7f09022c.setOnClickListener(null);
        view7f09022c = null;
        view7f0901e7.setOnClickListener(null);
        view7f0901e7 = null;
        view7f0900ab.setOnClickListener(null);
        view7f0900ab = null;
    }
}
