/*
 * Dagger component scoped with AuthScope that needs a NetworkComponent and an AuthModule to build.
 * It injects the two login screens and exposes the Authorization service to dependent components.
 */
package com.britetro.app;

import com.britetro.authorization.AuthModule;
import com.britetro.authorization.AuthScope;
import com.britetro.authorization.Authorization;
import com.britetro.network.NetworkComponent;
import com.britetro.visual.authorization.LoginActivity;
import com.britetro.visual.authorization.UserLoginForm;

import dagger.Component;

@AuthScope
@Component(dependencies = NetworkComponent.class,
          modules = AuthModule.class)
public interface AuthComponent {

  void inject(UserLoginForm userLoginForm);

  void inject(LoginActivity loginActivity);

  Authorization service();
}
