/*
 * Parcelable creator that rebuilds JobRecord objects from a Parcel and allocates typed JobRecord
 * arrays.
 */
package job.service;

import android.os.Parcel;
import android.os.Parcelable;

import me.kang.virtual.x.server.job.JobRecord;

public final class JobRecordCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new JobRecord(source);
	}
	
	public Object[] newArray(int size) {
		return new JobRecord[size];
	}
}
