/*
 * Parcelable creator that rebuilds JobKey objects from a Parcel and allocates typed JobKey arrays.
 */
package job.service;

import android.os.Parcel;
import android.os.Parcelable;

import me.kang.virtual.x.server.job.JobKey;

public final class JobKeyCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new JobKey(source);
	}
	
	public Object[] newArray(int size) {
		return new JobKey[size];
	}
}
