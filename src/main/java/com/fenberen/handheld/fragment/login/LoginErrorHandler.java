/*
 * Kotlin Function1 callback that passes a Throwable result to one of several handlers chosen by
 * id, along with a stored target and extra object. Ids 0 to 2 return whatever their handler
 * returns. Any other id completes the target, as a ContinuationCallback, with null and returns
 * Unit.
 */
package com.fenberen.handheld.fragment.login;

import com.android.billingclient.api.Purchase;
import com.valmeria.client.login.model.TokenResponse;
import com.valmeria.fenberen.common.login.UserPasswordLogin;
import com.valmeria.fenberen.common.payment.query.PurchaseQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import auth.LoginRequest;
import auth.UserPasswordLoginSource;
import callback.ContinuationCallback;

public final class LoginErrorHandler implements Function1 {
    public LoginErrorHandler(int id, Object obj, Object obj2) {
        this.value = id;
        this.target = obj;
        this.extra = obj2;
    }

    public final int value;
    public final Object target;
    public final Object extra;

    @Override
    public final Object invoke(Object p0) {
        switch(value) {
            case 0: {
                // p0 is cast to Throwable, so callers must pass a Throwable or null.
                return LoginViewModel.onForgotPasswordResult((LoginViewModel)(target), (LoginRequest)(extra), (Throwable)p0);
            }
            case 1: {
                return UserPasswordLogin.onLoginWithTokenResult((UserPasswordLoginSource)(target), (TokenResponse)(extra), (Throwable)p0);
            }
            case 2: {
                return PurchaseQuery.processPurchaseResult((PurchaseQuery)(target), (Purchase)(extra), (Throwable)p0);
            }
            // The extra object and p0 are ignored on this path.
            default: {
                ((ContinuationCallback)(target)).complete(null);
                return Unit.INSTANCE;
            }
        }
    }
}
