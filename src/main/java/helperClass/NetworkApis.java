/*
 * Retrofit interface with one multipart POST that uploads attachment files together with an
 * AttachmentList part. It emits the full HTTP Response through an RxJava Observable, so callers
 * can check the status code.
 */
package helperClass;

import com.zalranor.inspectionreporttool.commonmodels.AttachmentCommonEntity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface NetworkApis {

	
	 @Multipart
     @POST("InspectionReportingToolMobile/uploadInspectionAttachmentFromMobileToVessel")
     Observable<Response<AttachmentCommonEntity>> saveAttachments(@Part MultipartBody.Part[] files, @Part("AttachmentList") RequestBody description);
	 
}
