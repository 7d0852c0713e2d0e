// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: how a QQ call reports its end.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
