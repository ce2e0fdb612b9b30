/*
 * Builds paths and File objects under the app's internal files directory, and saves or reads
 * bitmaps there. getPath and getFile join a caller-supplied relative path onto that directory. The
 * decode methods save a Bitmap as JPEG into either the per-inspection Images folder or the
 * directory root, and return the saved path. decodeBitmapFromPathResize ties these together: it
 * reads an image file, scales it when it exceeds a size limit, and saves it through
 * decodeExternalBitmapFile.
 */
package helperClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUploadDownload {
	private String TAG = "base64";
	Context context;
	
	private SessionManager sessionManager;
	private String inspectionId;
	
	File ext,mydir,decoded;
	String filePath,filename,fullpath,d_path;
	
	/**
	 * Only this constructor reads the inspection id, which decodeExternalBitmapFile needs to name
	 * its Images folder.
	 */
	public  FileUploadDownload(Context context)
	{
		this.context = context;
		sessionManager = new SessionManager(context);
		inspectionId = String.valueOf(sessionManager.getInspecID());
	}
	
	/**
	 * filename is appended with no separator, so it needs a leading slash; "/Reports" gives
	 * <filesDir>/Reports.
	 */
	public  FileUploadDownload(Context context,String filename)
	{
		this.context = context;
		this.filename = filename;
		String path =this.context.getFilesDir().getAbsolutePath() + filename;
		
		mydir = new File(path);
		mydir.mkdirs();
	}
	//this method use to  create folder 
	public  FileUploadDownload(String filePath,Context context,String filename)
	{
		this.filePath = filePath;
		this.context = context;
		this.filename = filename;
		
		// Only the files directory itself is created; filePath and filename are just stored.
		String path =this.context.getFilesDir().getAbsolutePath();
		
		mydir = new File(path);
		mydir.mkdirs();
	}
	/**
	 * The File(parent, child) form inserts the separator itself, so "/entity.txt" and "entity.txt"
	 * name the same file. Like getPath, this also overwrites the context and filename fields.
	 */
	public File getFile(Context context,String filePath)
	{
		this.context = context;
		this.filename = filePath;
		return new File(this.context.getFilesDir().getAbsolutePath(),filePath);
	}
	
	/**
	 * Plain concatenation, unlike getFile: the path must begin with a slash, e.g. "/entity.txt"
	 * gives "<filesDir>/entity.txt".
	 */
	public String getPath(Context context,String filePath)
	{
		this.context = context;
		this.filename = filePath;
		return this.context.getFilesDir().getAbsolutePath() + filePath;
	}
	
	public String  decodeExternalBitmapFile(Bitmap bitmap,String filename)
	{
		  //storing image in app-internal storage
		 
		  try {
			 	
			    ext  =   new File(context.getFilesDir().getAbsolutePath());
		    	
		    	// The target is the per-inspection Images folder, the same folder
		    	// GenerateAndUploadZip archives.
		    	mydir   =   new File(context.getFilesDir().getAbsolutePath()  + "/VesselInspection"+ "/" + inspectionId + "/" +"Images");
		    	
		        if (!mydir.exists()){
		          Log.i(TAG, "directory created");
		          mydir.mkdirs();
		      }

		       fullpath = ext.getAbsolutePath()+filename;
		       File decoded  = new File(mydir, filename);

		        // An existing file with the same name is replaced.
		        if (decoded.exists())
		        {
		            decoded.delete();
		            decoded = new File(mydir, filename);
		        }
		        // d_path is set before the stream opens, so this path is returned even if opening
		        // the file throws.
		        d_path = mydir +"/"+filename;
		        FileOutputStream ostream = new FileOutputStream(decoded);
		      
		        // JPEG quality 50 trades detail for smaller files.
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, ostream);
		      
		      
		      
		  } catch (IOException e) {
		    e.printStackTrace();
		  } 
		  
		  return d_path;
		
	}
	public String  decodeUserImage(Bitmap bitmap,String filename)
	{
		  //storing image in app-internal storage
		 
		  try {
			 	
			    ext  =   new File(context.getFilesDir().getAbsolutePath());
		    	
		    	// User images go straight into the files root rather than a per-inspection folder.
		    	mydir   =   new File(ext.getAbsolutePath());
		        if (!mydir.exists()){
		          Log.i(TAG, "directory created");
		          mydir.mkdirs();
		      }

		       fullpath = ext.getAbsolutePath()+filename;
		       File decoded  = new File(mydir,filename);

		        if (decoded.exists())
		        {
		            decoded.delete();
		            decoded = new File(mydir,filename);
		        }
		        d_path =mydir+"/"+filename;
		        FileOutputStream ostream = new FileOutputStream(decoded);
		      
		        // Quality 100 keeps full detail, unlike the 50 used for inspection images.
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
		      
		      
		      
		  } catch (IOException e) {
		    e.printStackTrace();
		  } 
		  
		  return d_path;
		
	}
	
	
	public Bitmap decodeScaledBitmapFromPath(String path,int width,int height)
	{	
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
		// The whole image is decoded at full size first, then resampled with filtering to exactly
		// width by height, without keeping the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	public String decodeBitmapFromPathResize(String path,int imageSizeLimitKB,int width,int height)
	{
		String p_path = null;
		
		File file = new File(path);
		if(file.exists())
		{
			// Integer division rounds down: a 300,000-byte file counts as 292 KB, so with a 250 KB
			// limit it takes the scaling branch.
			long fileSizeLong = (file.length() / 1024);
	        int fileSize = Integer.parseInt(String.valueOf(fileSizeLong));
	        if(fileSize > imageSizeLimitKB)
	        {
	       // Scaling here passes filter=false, and the result is saved in the Images folder under
	       // the original file name.
	       Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), width, height, false);
	       
	       p_path = decodeExternalBitmapFile(bitmap,file.getName());
	        }else
	        {
	              Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath());
			p_path = decodeExternalBitmapFile(bMap,file.getName());
	        }
		}
		
		// Stays null when the source file does not exist.
		return p_path;
	}
	public Bitmap decodeBitmapFromPath(String path)
	{
		File file = new File(path);
		
		  BitmapFactory.Options options = new BitmapFactory.Options();
		  options.inJustDecodeBounds = false;
		  // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888;
		  // inDither smooths the reduced colour depth.
		  options.inPreferredConfig = Bitmap.Config.RGB_565;
		  options.inDither = true;
		
		if(file.exists())
		{
			return BitmapFactory.decodeFile(file.getAbsolutePath(),options);
		}else
		{		
		return null;
		}
	}
	

}
