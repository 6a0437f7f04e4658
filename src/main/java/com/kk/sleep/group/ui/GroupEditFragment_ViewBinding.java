/*
 * Binds the fragment's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source and assigns it to the matching field, failing
 * with the quoted field name when a view is absent or has the wrong type. unbind sets every field
 * back to null and drops its reference to the target, so it works only once; a second call throws.
 */
package com.kk.sleep.group.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.group.view.GroupAvatarEditor;
import com.kk.sleep.group.view.GroupDescriptionEditor;
import com.kk.sleep.group.view.GroupNameEditor;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupEditFragment_ViewBinding<T extends GroupEditFragment> implements Unbinder {
    /**
     * Held until unbind, which sets it to null to mark the bindings as released.
     */
    protected T target;


    public GroupEditFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingLayout.class);
        target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'mStatusLabel'", ImageView.class);
        target.mNameEditor = Utils.findRequiredViewAsType(source, R.id.name_editor, "field 'mNameEditor'", GroupNameEditor.class);
        target.mAvatarEditor = Utils.findRequiredViewAsType(source, R.id.avatar_editor, "field 'mAvatarEditor'", GroupAvatarEditor.class);
        target.mDescriptionEditor = Utils.findRequiredViewAsType(source, R.id.description_editor, "field 'mDescriptionEditor'", GroupDescriptionEditor.class);
        target.mHint = Utils.findRequiredViewAsType(source, R.id.edit_hint, "field 'mHint'", TextView.class);
        // mAgreementView is declared as a plain View, so it is looked up without a type check.
        target.mAgreementView = Utils.findRequiredView(source, R.id.agreement_view, "field 'mAgreementView'");
        target.mAgreementCheckbox = Utils.findRequiredViewAsType(source, R.id.agreement_checkbox, "field 'mAgreementCheckbox'", CheckBox.class);
        target.mAgreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'mAgreementText'", TextView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingView = null;
        target.mStatusLabel = null;
        target.mNameEditor = null;
        target.mAvatarEditor = null;
        target.mDescriptionEditor = null;
        target.mHint = null;
        target.mAgreementView = null;
        target.mAgreementCheckbox = null;
        target.mAgreementText = null;
        target.mSubmit = null;

        this.target = null;
    }
}
