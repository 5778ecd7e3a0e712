/*
 * Validates a scanned or typed code before registration and turns it into a CodeRegistration.
 * filterCode strips hyphens and spaces. preProcess then keeps only the last slash-separated
 * segment and returns one of three results: an ERROR_UNKNOWN registration when a check fails, a
 * SUCCESS registration when the parsed path contains a listed section, or null otherwise.
 */
package com.britetro.visual.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonPreProcessHandler implements CodeRegistrationManager.PreProcessHandler
{
	@Override
	public CodeRegistration preProcess(Context context, String code)
	{
		CodeRegistration codeRegistration = null;
		boolean failed = false;
		String errorMessage = "";

		code = filterCode(code);

		if(TextUtils.isEmpty(code)){
			errorMessage = context.getString(R.string.code_cant_be_empty);
			failed = true;
		}

		// Example: "x/y/AB 12" is filtered to "x/y/AB12" and yields "AB12". A lone "/" splits into
		// an empty array, which triggers the not-recognized error.
		String[] codeArr = code.split("/");
		if(codeArr.length < 1){
			errorMessage = context.getString(R.string.code_cant_be_recognized);
			failed = true;
		}
		String normalizedCode = codeArr.length < 1 ? "" : codeArr[codeArr.length - 1];

		Pattern p = Pattern.compile("[^a-zA-Z0-9-]");
		Matcher m = p.matcher(normalizedCode);
		boolean containsSpecialChars = m.find();
		// Each failing check overwrites errorMessage, so the last failure found is the one
		// reported.
		if(containsSpecialChars){
			failed = true;
			errorMessage = context.getString(R.string.code_cant_include_some_symbols);
		}

		if(failed){
			com.britetro.network.Error error = new com.britetro.network.Error(errorMessage);
			codeRegistration = new CodeRegistration(0L, 0L, normalizedCode,
													CodeRegistration.Status.ERROR_UNKNOWN, error, null);
		}else{
			try{
				Uri uri = Uri.parse(normalizedCode);

				String path = uri.getPath();

				failed = (path.contains("/discount") || path.contains("/s"))?true:false;
				failed = path.contains("/companies")?true:failed;

				if(failed){
					CodeRegistration.Data data = new CodeRegistration.Data(normalizedCode, "registerObjectCode", false, "registerObjectCode", false);
					codeRegistration = new CodeRegistration(0L, 0L, normalizedCode,
							CodeRegistration.Status.SUCCESS, null, data);
				}

			}catch(NullPointerException npe){
			}
		}

		return codeRegistration;
	}

	@Override
	public String filterCode(String code)
	{
		if(!TextUtils.isEmpty(code)){
			code = code.replace("-", "");
			code = code.replace(" ", "");
		}

		return code;
	}
}
