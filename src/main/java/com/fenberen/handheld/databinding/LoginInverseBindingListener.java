/*
 * Copies text typed into the login form back into the view model's LiveData, giving two-way
 * binding. Each listener is built with its binding and an index: 0 copies the password field, and
 * 1 copies the userName field into the e-mail address LiveData. A write happens only when both the
 * view model and the target LiveData are non-null.
 */
package com.fenberen.handheld.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.handheld.fragment.login.LoginViewModel;

public final class LoginInverseBindingListener implements InverseBindingListener {
    public final int index;
    public final LoginFragmentBindingImpl binding;

    public LoginInverseBindingListener(LoginFragmentBindingImpl binding, int index) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (index) {
            case 0: {
                // Push the edited password text back into the view model
                LoginFragmentBinding bindingImpl = binding;
                // The fields are read through the LoginFragmentBinding type, although the listener
                // holds the LoginFragmentBindingImpl subclass.
                String password = TextViewBindingAdapter.getTextString(bindingImpl.password);
                LoginViewModel viewModel = bindingImpl.mViewModel;
                if (viewModel != null) {
                    MutableLiveData<String> viewModelPassword = viewModel.getPassword();
                    if (viewModelPassword != null) {
                        viewModelPassword.setValue(password);
                    }
                }
                break;
            }
            // default falls into the user-name branch, so any index other than 0 updates the
            // e-mail address.
            default:
            case 1: {
                // Push the edited user name text back into the view model's e-mail address
                LoginFragmentBinding bindingImpl = binding;
                String username = TextViewBindingAdapter.getTextString(bindingImpl.userName);
                LoginViewModel viewModel = bindingImpl.mViewModel;
                if (viewModel != null) {
                    MutableLiveData<String> viewModelEmailAddress = viewModel.getEmailAddress();
                    if (viewModelEmailAddress != null) {
                        viewModelEmailAddress.setValue(username);
                    }
                }
                break;
            }
        }
    }
}
