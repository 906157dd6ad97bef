/*
 * Runnable whose run works through the request in a fixed order: run the a_3 task, pass that
 * task's a_3 field to a(request, ...), read a boolean via a_2, then hand a new CritterUserData to
 * a(request).
 */
package com.meldelix.gamelist;

import com.crittercism.app.CritterUserData;
import com.crittercism.app.CritterUserDataRequest;

/*
 * Completes a Crittercism user data request and passes the resulting
 * CritterUserData on.
 */
public final class UserDataUploader implements Runnable {
	final CritterUserDataRequest request;

	public UserDataUploader(CritterUserDataRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		CritterUserDataRequest.a_3(this.request).run();
		CritterUserDataRequest.a(this.request, CritterUserDataRequest.a_3(this.request).a_3);

		boolean s = CritterUserDataRequest.a_2(this.request).a_9.a_5();
		
		CritterUserDataRequest.a(this.request).a(new CritterUserData(CritterUserDataRequest.a_4(this.request), s));
	}
}
