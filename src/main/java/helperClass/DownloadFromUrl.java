/*
 * Streams a zip archive from a URL and unpacks each entry under the files directory at
 * VesselInspection/<inspectionId>/HistoryImages. The inspection id is read once from
 * SessionManager when the task is built. onPreExecute shows a horizontal progress dialog,
 * doInBackground extracts the entries and publishes a percentage, and onPostExecute moves
 * entity.json out of the extracted folder, closes the dialog and calls asyncResponse.
 * asyncResponse must be assigned before the task finishes, since onPostExecute calls it
 * unconditionally.
 */
package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalranor.inspectionreporttool.InspectionList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import renviVik.CommonDAO;
import renviVik.DefectListDAO;
import renviVik.HistoryDAO;
import renviVik.SectionsListDAO;

/**
 * Downloads a zip from downloadUrl and unpacks it into this inspection's HistoryImages folder,
 * showing a progress dialog; the result is "Success" or null when an IOException stops it, which
 * the caller is told as "Failure".
 */
public class DownloadFromUrl extends AsyncTask<String, Integer, String> {

    private String downloadUrl;
    private Context context;
    private ProgressDialog mProgressDialog;
    private HistoryDAO historyDAO;
    private String inspectionId;
    private SessionManager sessionManager;
	private JSONObject jsonObject;
	SectionsListDAO sectionsListDAO;
	DefectListDAO defectListDAO;
	CommonDAO commonDAO;
	public AsyncResponse asyncResponse;
	InspectionList inspectionList;
	String json;
	private JSONObject jObj;
	int count = 0;
	
	public DownloadFromUrl(String downloadUrl, Context context) {
		super();
		this.downloadUrl = downloadUrl;
		this.context = context;
		historyDAO = new HistoryDAO(context);
		sectionsListDAO = new SectionsListDAO(context);
		defectListDAO = new DefectListDAO(context);
		commonDAO = new CommonDAO(context);
		inspectionList = new InspectionList();
		sessionManager = new SessionManager(context);
		// The id is captured as a string here, so a session change after construction does not
		// move the extraction folder.
		inspectionId = String.valueOf(sessionManager.getInspecID());
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Downloading file. Please wait...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

	}

	@Override
	protected String doInBackground(String... params) {
		try {

				URL url = new URL(downloadUrl);
				URLConnection urlConnection = url.openConnection();
				// The server-reported size in bytes, used as the denominator of the progress
				// percentage.
				int lengthOfFile = urlConnection.getContentLength();
				ZipInputStream inputStream = new ZipInputStream(urlConnection.getInputStream());
				ZipEntry zipEntry = inputStream.getNextEntry();
				// total accumulates bytes across all entries, so progress keeps rising over the
				// whole archive rather than restarting for each entry.
				int total = 0;
				while (zipEntry != null) 
				{
					Log.d("DEBUG", "Extracting: " + zipEntry.getName() + "...");
					// Entry names are appended to the folder path as given, so an entry named
					// photos/a.jpg lands at
					// <filesDir>/VesselInspection/<id>/HistoryImages/photos/a.jpg.
					String f_path = new FileUploadDownload(context).getPath(context, "/VesselInspection" + "/" + inspectionId + "/" + "HistoryImages" + File.separator + zipEntry.getName());
					File entryDestination = new File(f_path);
					File historyImagesDir = new File(new FileUploadDownload(context).getPath(context, "/VesselInspection" + "/" + inspectionId + "/" + "HistoryImages"));
					// Entries whose canonical path falls outside HistoryImages are skipped without
					// writing anything; for example, ../entity.txt resolves to the inspection
					// folder itself and is passed over.
					if (!isInsideDirectory(entryDestination, historyImagesDir))
					{
						Log.d("DEBUG", "Skipping entry outside the target directory: " + zipEntry.getName());
						// closeEntry skips the rest of this entry's data, so getNextEntry starts
						// at the following entry's header.
						inputStream.closeEntry();
						zipEntry = inputStream.getNextEntry();
						continue;
					}
					// Removes what is already at the destination before the entry is written there
					// again.
					if(entryDestination.exists())
					{
						Log.d("DEBUG", "The Entry already exits!, so deleting..");
						entryDestination.delete();
					}

					if (zipEntry.isDirectory()) 
					{
						Log.d("DEBUG", "The Entry is a directory..");
						entryDestination.mkdirs();
					}
					else 
					{
						Log.d("DEBUG", "The Entry is a file..");
						// Parent folders are created first because a zip need not list directory
						// entries before the files inside them.
						entryDestination.getParentFile().mkdirs();
						FileOutputStream fileOutput = new FileOutputStream(f_path);
						BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput, 2048);

						byte data[] = new byte[2048];
						
						// read returns -1 at the end of the current entry, not the whole archive,
						// so this loop copies exactly one entry.
						while ((count = inputStream.read(data, 0, data.length)) != -1) {
							bufferedOutput.write(data, 0, count);

							    // update progress bar
								 total += count;
							   // Example: with lengthOfFile at 2,000,000 and total at 500,000, the
							   // dialog shows 500000*100/2000000 = 25.
							   publishProgress(Integer.valueOf("" + total * 100 / lengthOfFile));
									   
							}
						bufferedOutput.flush();
						bufferedOutput.close();
						inputStream.closeEntry();
					}
					zipEntry = inputStream.getNextEntry();
				}//while

				inputStream.close();
				Log.d("DEBUG", "--------------------------------");
				Log.d("DEBUG", "Unzipping completed..");	  
		
			return "Success";
		} 
		catch (IOException e) 
		{
			Log.d("DEBUG", "Exception occured: " + e.getMessage());
			if("No space left on device".equalsIgnoreCase(e.getMessage()))
			{
				
			}
			e.printStackTrace();
			// Null makes onPostExecute report Failure, and any entries already extracted stay on
			// disk.
			return null;

		}
	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links. Appending the
	 * separator keeps a sibling such as HistoryImages2 from counting as inside HistoryImages.
	 */
	private static boolean isInsideDirectory(File file, File directory) throws IOException {
		String dirPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with the latest percentage passed to publishProgress.
		mProgressDialog.setProgress(progress[0]);
	}

	/**
	 * Runs whether or not the download succeeded: it moves entity.json from the HistoryImages folder
	 * the archive was extracted to, to entity.txt at the files root, and reports the result.
	 */
	@Override
	protected void onPostExecute(String result) 
	{
		
		FileUploadDownload fileUploadDownload = new FileUploadDownload(context);
		File sourceFile = fileUploadDownload.getFile(context, "/VesselInspection/" + inspectionId
				+ "/HistoryImages/entity.json");
		File destFile = fileUploadDownload.getFile(context, "/entity.txt");
		// renameTo returns false without throwing when entity.json was not extracted, so this step
		// is skipped silently in that case.
		sourceFile.renameTo(destFile);
		
		mProgressDialog.dismiss();
		System.out.println("RRR downloadfromurl postexecute");
		asyncResponse.processFinish(result == null ? "Failure" : result);
	}
}
