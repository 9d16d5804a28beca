// Plain stand-in for the UnionPay mobile payment control (UPPayAssistEx of the UPPay jar, not in any
// registry): starts the given PayActivity stand-in for result with the order's TN.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code the result comes back under in the caller's onActivityResult. */
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		// Always 0 here, while UnionPay's returns another code when its payment plugin is missing.
		return 0;
	}
}
