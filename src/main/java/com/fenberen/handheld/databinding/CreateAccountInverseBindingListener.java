/*
 * Copies text typed into the create-account form back into the view model's LiveData, giving
 * two-way binding. The binding creates one listener per input, and the index chooses the field: 0
 * for the e-mail input, 1 for the password input. Each onChange reads the current text and stores
 * it only when both the view model and its LiveData are non-null.
 */
package com.fenberen.handheld.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.handheld.fragment.createaccount.CreateAccountViewModel;

public final class CreateAccountInverseBindingListener implements InverseBindingListener {
    /**
     * Selects the field: 0 maps to e-mail, and 1 or any other value maps to password.
     */
    public final int index;
    public final CreateAccountFragmentBindingImpl binding;

    public CreateAccountInverseBindingListener(CreateAccountFragmentBindingImpl binding, int index) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (index) {
            case 0: {
                // Push the edited e-mail text back into the view model
                CreateAccountFragmentBindingImpl bindingImpl = binding;
                String emailAddress = TextViewBindingAdapter.getTextString(CreateAccountFragmentBindingImpl.getEmailInput(bindingImpl));
                CreateAccountViewModel viewModel = bindingImpl.mViewModel;
                // A missing view model or LiveData silently drops the edit instead of throwing.
                if (viewModel != null) {
                    MutableLiveData<String> viewModelEmailAddress = viewModel.getEmailAddress();
                    if (viewModelEmailAddress != null) {
                        viewModelEmailAddress.setValue(emailAddress);
                    }
                }
                break;
            }
            // default shares the password branch, so an index such as 2 still writes the password.
            default:
            case 1: {
                // Push the edited password text back into the view model
                CreateAccountFragmentBindingImpl bindingImpl = binding;
                String password = TextViewBindingAdapter.getTextString(CreateAccountFragmentBindingImpl.getPasswordInput(bindingImpl));
                CreateAccountViewModel viewModel = bindingImpl.mViewModel;
                if (viewModel != null) {
                    MutableLiveData<String> viewModelPassword = viewModel.getPassword();
                    if (viewModelPassword != null) {
                        viewModelPassword.setValue(password);
                    }
                }
                break;
            }
        }
    }
}
