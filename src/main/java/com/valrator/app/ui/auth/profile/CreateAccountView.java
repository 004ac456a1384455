/*
 * Callbacks that let account creation report that it is loading, that loading was cancelled, that
 * it failed with a cause, or that it produced a UserAccount.
 */
package com.valrator.app.ui.auth.profile;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.UserAccount;

public interface CreateAccountView extends MvpView {
  void showCreationLoading();

  void cancelLoading();

  void showCreationError(Throwable throwable);

  void showCreationSuccess(UserAccount account);
}
