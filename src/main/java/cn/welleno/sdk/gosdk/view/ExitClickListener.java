/*
 * Confirms leaving the payment web page: it reports key 2002 to the pay listener, adding the order
 * id when the bean is known, then cancels the progress dialog and closes the activity.
 */
package cn.welleno.sdk.gosdk.view;

import android.content.DialogInterface;
import android.os.Bundle;

class ExitClickListener implements DialogInterface.OnClickListener{
	final PayWebView activity;	
	ExitClickListener(PayWebView activity) {
		this.activity=activity;
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity.listener != null){
			Bundle bundle = new Bundle();
			bundle.putInt("Key", 2002);
			if(activity.payWebBean != null){
				bundle.putString("UserOrder", activity.payWebBean.getOrder_id());
			}
			activity.listener.onSuccess(bundle);
		}
		activity.pd.cancel();
		activity.finish();		
	}

}
