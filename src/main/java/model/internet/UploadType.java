/*
 * Gross or net mode; decides when reuploadStartnumber queues start times.
 */
package model.internet;

public enum UploadType {

	GROSS, NET;
	
}
