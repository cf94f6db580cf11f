package com.fenberen.auth.tppauth.interfaces;

import com.fenberen.auth.tppauth.TPPUserProfile;
import com.fenberen.auth.tppauth.api.TPP;

/**
 * Sign-in steps for a provider: TPPSignInFragment asks its host to log in, and the host reports
 * the outcome back to the fragment.
 */
public interface TPPSignInFragmentInteractionListener {

    void onTPPLoginRequested(TPP tpp, TPPUserProfile tppUserProfile);

    void onTPPLoginSuccess(TPP tpp);

    void onTPPLoginError(TPP tpp);

    void onTPPLoginEnd(TPP tpp);
}
