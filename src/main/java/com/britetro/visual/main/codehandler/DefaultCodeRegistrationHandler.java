/*
 * Fallback handler that opens a registered code as a web page. It looks up the non-native object
 * for the code's history id and builds a web module from the code's URL. It then starts
 * MainActivity with the resulting fragment's class name and arguments.
 */
package com.britetro.visual.main.codehandler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.britetro.app.AppComponent;
import com.britetro.app.NativeComponent;
import com.britetro.app.NativeModule;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.handler.AbstractDefaultCodeRegHandler;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.objects.base.ObjectDataSource;

public class DefaultCodeRegistrationHandler extends AbstractDefaultCodeRegHandler {

    @Override
    public boolean handle(Context context, CodeRegistration registration) {
        CodeRegistration.Data data = registration.getData();

        // Assumes the application context is a BritetroApplication; otherwise a ClassCastException
        // escapes, since nothing here catches it.
        AppComponent appComponent = ((BritetroApplication) context.getApplicationContext())
                .getAppComponent();

        ObjectDataSource<NonNativeObject> dataSource = appComponent.nonNativeDataSource()
                .fromHistoryId(data.getHistoryId());

        NativeModule module = new NativeModule.WebBuilder(data.getUrl(), dataSource).build();

        NativeComponent nativeComponent = appComponent.nativeComponent(module);
        // This instance is not passed on; the intent below carries only its class name and
        // argument bundle.
        Fragment fragment = nativeComponent.nonNativeFragment().get();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.britetro.main.ACTION_START_FRAGMENT");
        intent.putExtra("key_fragment_class_name", fragment.getClass().getCanonicalName());
        intent.putExtra("key_fragment_instance_arguments", fragment.getArguments());

        context.startActivity(intent);

        // Always reports the code as handled, unlike the other handlers here, which can defer to
        // the base class.
        return true;
    }
}
