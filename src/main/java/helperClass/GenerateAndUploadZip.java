/*
 * Runs the zip step as an AsyncTask. The constructor resolves the inspection id from
 * SessionManager, onPreExecute shows a "Creating zip..." dialog, doInBackground writes the
 * archive, and onPostExecute hands the result to the fragment passed in. The fragment becomes the
 * AsyncResponse only at that point, so any value assigned to asyncResponse beforehand is replaced.
 */
package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zalranor.inspectionreporttool.GenerateAndUploadFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import renviVik.CommonDAO;

/**
 * Zips every file in this inspection's Images folder into <zipFileName>.zip beside it, then tells
 * the fragment "Success", or "Failure" when the zip could not be written.
 */
public class GenerateAndUploadZip extends AsyncTask<String, Integer, String> {

	ProgressDialog progressDialog;

	private String zipFileName;
	SessionManager sessionManager;
	Context mContext;
	private String inspectionId;
	
	GenerateAndUploadFragment generateAndUploadFragment;
	public AsyncResponse asyncResponse;
	CommonDAO commonDAO;
	boolean isConnected;
	
	public GenerateAndUploadZip(GenerateAndUploadFragment generateAndUploadFragment,Context context,boolean isConnected,String zipFileName ) {
		this.generateAndUploadFragment =generateAndUploadFragment;
		this.mContext = context;
		this.zipFileName =zipFileName;
		this.isConnected = isConnected;
		progressDialog = new ProgressDialog(mContext);
		commonDAO = new CommonDAO(mContext);
		sessionManager = new SessionManager(mContext);
		inspectionId = String.valueOf(sessionManager.getInspecID());
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {

			FileUploadDownload fileUploadDownload = new FileUploadDownload(mContext);
			// The archive goes to <filesDir>/VesselInspection/<id>/<zipFileName>.zip; opening the
			// stream creates the file or truncates an existing one.
			File file = fileUploadDownload.getFile(mContext, "/VesselInspection" +  "/" + inspectionId + "/"+zipFileName+".zip");
			FileOutputStream fos = new FileOutputStream(file);

			ZipOutputStream zos = new ZipOutputStream(fos);
			File[] files;
			File directory = fileUploadDownload.getFile(mContext, "/VesselInspection" + "/" + inspectionId + "/" + "Images");
			// listFiles returns null when the folder does not exist; that fails the zip like an
			// I/O error.
			files = directory.listFiles();
			if (files == null) throw new FileNotFoundException(directory.getPath());
			Log.d("", "Zip directory: " + directory.getName());
			System.out.println("RRR Zip directory"+ directory.getName());
			// Only the top level is read: entries are stored by bare file name, and a subfolder
			// makes FileInputStream throw, which fails the whole zip.
			for (int i = 0; i < files.length; i++) {
				Log.d("", "Adding file: " + files[i].getName());
				System.out.println("RRR Adding file:" + files[i].getName());
				byte[] buffer = new byte[1024];
				FileInputStream fis = new FileInputStream(files[i]);
				zos.putNextEntry(new ZipEntry(files[i].getName()));
				int length;
				// Copies 1,024 bytes at a time until read signals end of file.
				while ((length = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, length);
				}
				zos.closeEntry();
				fis.close();
			}
			// Closing writes the zip's central directory, which the archive needs to be readable.
			zos.close();
			return "Success";

		} catch (IOException ioe) {
			System.out.println(" IOException" + ioe.getMessage());
			Log.e("", String.valueOf(ioe.getMessage()));
		}
		return "Failure";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        progressDialog.setMessage("Creating zip...");
		progressDialog.show();
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		asyncResponse = generateAndUploadFragment;
		if (result.equals("Failure")) {
			Toast.makeText(mContext, "Creating zip failed", Toast.LENGTH_LONG).show();
		}
		// The fragment is notified before the dialog is dismissed.
		asyncResponse.processFinish(result);
		progressDialog.dismiss();
	}

}
