/*
 * Shows the images attached to one inspection page (cover, additional, a section comment or a
 * question) as a full-size pager over a thumbnail gallery strip, and lets the user add, delete,
 * mark or unmark images and edit each image's comment. onCreate reads the page kind and ids from
 * the intent extras. If new image URIs came with them, SaveImages copies the files and inserts
 * rows in the background, then processFinish calls loadImages; otherwise loadImages runs at once.
 * The gallery keeps a placeholder at index 0 that opens the picker, so gallery index is pager
 * index plus one. Every edit goes through updateImageEntity and then refreshPagerGallery, which
 * refetches listItems from CommonDAO and closes the screen once no image is left.
 */
package com.zalranor.inspectionreporttool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.giljulio.imagepicker.ui.ImagePickerActivity;
import com.giljulio.imagepicker.utils.ImageInternalFetcher;

import helperClass.AsyncResponse;
import helperClass.CommentsCustom;
import helperClass.CustomGallery;
import helperClass.FileUtils;
import helperClass.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import renviVik.CommonDAO;

public class EditImage extends FragmentActivity implements
		GalleryAdapter.LoadImageSelectedCallback, AsyncResponse {

	public ArrayList<ImageModel> listItems;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	ImageView btnBack;
	CustomGallery gallery;
	/**
	 * Pager index to open first, taken from the "Position" extra; on a Section page the value -1
	 * makes loadImagesToGallery mark up to two images as section images.
	 */
	private Integer position = 0;
	private Long id;
	ImageInternalFetcher mImageFetcher;
	GalleryAdapter galleryAdapter;
	/**
	 * True while the gallery is in multi-select mode: thumbnail taps toggle selection, delete
	 * removes all selected images, and back leaves this mode before it closes the screen.
	 */
	boolean isMenuItemVisible = false;
	boolean isBothType = false;
	RelativeLayout headerView;
	CommentsCustom commentsCustom;
	long imageId;
	int secCount = 0;
	private static final int RESULT_IMAGE_PICKER = 9000;
	RelativeLayout relHeaderLayout;
	LinearLayout linComments;
	EditText commentsEdit;
	ImageView btnAddSec, btnRemoveSec, btnDelete;
	TextView txtPageText;
	String pageName;
	CommonDAO commonDAO;
	boolean blnIsSec = true;
	long secCommentID;
	/**
	 * Filled by copy() with one model per file copied, then written to the database in a single
	 * insertMultipleImages call from SaveImages.
	 */
	ArrayList<ImageModel> listImageModel = new ArrayList<ImageModel>();
	SaveImages saveImages;
	private static final int CROP_IMAGE = 2;
	/**
	 * URIs handed over in the "ParcelableURI" extra; a non-empty array makes onCreate copy them
	 * before it loads the list.
	 */
	Parcelable[] parcelableUris;
	AlertDialog.Builder alert;
	private static final int SET_COMMENTS = 200;
	SessionManager sessionManager;
	/**
	 * Page kinds matched against the "PageName" extra; they decide which DAO query fills listItems
	 * and which buttons show.
	 */
	static final String PAGE_COVER = "Cover";
	static final String PAGE_ADDITIONAL = "Additional";
	static final String PAGE_SECTION = "Section";
	static final String PAGE_QUESTION = "Question";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_image);
		headerView = (RelativeLayout) findViewById(R.id.headerView);
		mImageFetcher = new ImageInternalFetcher(this, 500);
		mPager = (ViewPager) findViewById(R.id.pager);
		this.commonDAO = new CommonDAO(this);
		btnAddSec = (ImageView) findViewById(R.id.btnAddSec);
		btnRemoveSec = (ImageView) findViewById(R.id.btnRemoveSec);
		btnDelete = (ImageView) findViewById(R.id.bntDelete);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		commentsCustom = (CommentsCustom) findViewById(R.id.include);
		commentsEdit = (EditText) commentsCustom.findViewById(R.id.comments);
		gallery = (CustomGallery) findViewById(R.id.galleryView);
		relHeaderLayout = ((RelativeLayout) findViewById(R.id.relHeaderLayout));
		linComments = (LinearLayout) findViewById(R.id.linComments);
		txtPageText = (TextView) findViewById(R.id.txtPageText);
		Bundle bundle = this.getIntent().getExtras();
		sessionManager = new SessionManager(this);
		// With the session's agreed-by flag set, the header takes no focus and is hidden and the
		// add, remove and delete buttons are disabled; the gallery click handler also refuses to
		// open the picker.
		if(sessionManager.getAgreedBy()){
			headerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			relHeaderLayout.setVisibility(View.INVISIBLE);
			btnAddSec.setEnabled(false);
			btnRemoveSec.setEnabled(false);
			btnDelete.setEnabled(false);
		}
		if (bundle != null) {

			pageName = bundle.getString("PageName");
			position = bundle.getInt("Position");
			id = bundle.getLong("Id");

			this.galleryAdapter = new GalleryAdapter(this);
			galleryAdapter.setSelectedCallback(this);

			parcelableUris = bundle.getParcelableArray("ParcelableURI");

			// Section images belong to a section comment row, so only this page kind reads
			// secCommentId; every fetch, update and new model on a Section page uses it.
			if (pageName.equals(PAGE_SECTION)) {
				secCommentID = bundle.getLong("secCommentId");
			}

			// The copy has to finish before the list is fetched, so loading is left to
			// processFinish when there are URIs; a null array loads straight away. An empty,
			// non-null array starts neither path.
			if(parcelableUris != null){
				if (parcelableUris.length > 0) {
					saveImages = new SaveImages();
					saveImages.asyncResponse = EditImage.this;
					saveImages.execute();
				}
			}
			else {
				loadImages();
			}
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In multi-select mode back only clears the selection and restores the title and
				// buttons; otherwise it closes the activity.
				if (isMenuItemVisible) {
					buttonsVisible();
					galleryAdapter.clearEditMode();
					galleryAdapter.notifyDataSetChanged();
					txtPageText.setText("Edit Image");
					isMenuItemVisible = false;
				} else {
					finish();
				}
			}

		});

		btnAddSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listItems.size() > 0) {
					updateImageEntity("ADD");
					galleryAdapter.selectedImages.clear();
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (listItems.size() > 0) {
					String message = "";
					// With images selected the dialog states how many will go; with none selected
					// updateImageEntity acts on the image on the current page.
					if (galleryAdapter.selectedImages.size() > 0) {
						message = galleryAdapter.selectedImages.size()
								+ " images will be deleted.";
					} else {
						message = "Are you sure to delete?";
					}

					alert = new AlertDialog.Builder(new ContextThemeWrapper(
							EditImage.this, R.style.myDialog));

					alert.setTitle("Delete Images");
					alert.setMessage(message);
					alert.setIcon(android.R.drawable.ic_dialog_alert);

					alert.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									updateImageEntity("DEL");
									dialog.dismiss();
								}
							});

					alert.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});

					alert.show();

				}

			}
		});

		btnRemoveSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listItems.size() > 0) {
					updateImageEntity("REM");
					galleryAdapter.selectedImages.clear();
					refreshPagerGallery();
				}
			}
		});
		
		commentsEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke writes the comment to both the in-memory model and the database
				// for the image on the current pager page. A page with no image has nothing to
				// write to.
				if (listItems.size() > 0) {
					listItems.get(mPager.getCurrentItem()).setFile_desc(s.toString());

					commonDAO.updateImageComments(s.toString(), listItems.get(mPager.getCurrentItem()).getId());
				}
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) 
			{

				// The comment target is switched to the new image before setText, because setText
				// fires afterTextChanged, which saves the text for mPager.getCurrentItem(); that
				// is already the new page here, so the loaded text is written back to the same
				// image.
				commentsCustom.setRefRowId(listItems.get(page).getId());
				commentsCustom.setFileType("IMG");
				commentsEdit.setText(listItems.get(page).getFile_desc());
				// Gallery index 0 holds the picker placeholder, so pager page 2 is gallery item 3.
				gallery.setSelection(page+1);
				relHeaderLayout.setVisibility(View.VISIBLE);
				relHeaderLayout.setAlpha(1);
				linComments.setVisibility(View.VISIBLE);
				buttonsVisible();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void galleryConfig() {

		setGalleryLayoutMargins();

		gallery.setAdapter(galleryAdapter);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// First gallery item opens the image picker
				if (pos == 0) {
					// Index 0 only opens the picker when editing is not locked; other indexes are
					// images, and gallery pos maps to pager page pos - 1.
					if(!sessionManager.getAgreedBy()){
						Intent imagePickerIntent = new Intent(EditImage.this,
								ImagePickerActivity.class);
						startActivityForResult(imagePickerIntent,
								RESULT_IMAGE_PICKER);
					}
				} else {
					if (!isMenuItemVisible) {
						mPager.setCurrentItem(pos - 1);
					} else {
						galleryAdapter.setItemSelected(pos);
						galleryAdapter.notifyDataSetChanged();
					}
				}

			}
		});

		// Cover pages always open on the first image whatever Position was passed.
		if (pageName.equals(PAGE_COVER)) {
			mPager.setCurrentItem(0);
			gallery.setSelection(0);
		} else {
			mPager.setCurrentItem(position);
			gallery.setSelection(position);
		}
	}

	private void setText(int imgCount) {
		txtPageText.setText(imgCount + " selected");
	}
	
	private void updateImageEntity(String flag) {
		// Acts on the image on the current pager page. flag is "ADD" or "REM" to mark or unmark
		// it, or "DEL" to delete it; in multi-select mode flag is ignored and every selected image
		// is deleted.
		ImageModel model = listItems.get(mPager.getCurrentItem());
		if (!isMenuItemVisible) {
			if (pageName.equals(PAGE_SECTION)) {

				secCount = 0;

				if (flag.equals("REM")) {
					commonDAO.updateSectionImage(model,
							secCommentID, flag);
				} else if (flag.equals("ADD")) {
					// Counts images already marked "SEC": with types SEC, SEC, APH the count is 2,
					// so the toast shows and nothing is written.
					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getAttach_type().equals("SEC")) {
							secCount++;
						}
					}

					if (secCount < 2) {
						commonDAO.updateSectionImage(model,
								secCommentID, flag);

					} else {
						Toast.makeText(getApplicationContext(),
								"Only 2 section images allowed.",
								Toast.LENGTH_LONG).show();
					}

				} else {
					// Only "DEL" reaches this branch; afterwards gallery item 0 is marked
					// selected.
					commonDAO.updateSectionImage(model,
							secCommentID, flag);
					if (listItems.size() > 0) {
						galleryAdapter.setItemSelected(0);
					}
				}

			} else if (pageName.equals(PAGE_QUESTION) || pageName.equals(PAGE_ADDITIONAL)) {
				// On Question and Additional pages only "DEL" writes anything; other flags still
				// fall through to the refresh below.
				if(flag.equals("DEL")){
					commonDAO.deleteQuestionImage(String.valueOf(model.getId()));
				}
			}
			else {
				// Cover pages delete through the same DAO call as question images and send "ADD"
				// and "REM" to updateCoverImage.
				if (flag.equals("DEL")) {
					commonDAO.deleteQuestionImage(String.valueOf(model.getId()));
				}
				else{
					commonDAO.updateCoverImage(model, flag);
				}
			}
		} else {
			// Deletes every image in selectedImages and leaves multi-select mode.
			commonDAO.deleteMultipleImages(galleryAdapter.selectedImages);
			galleryAdapter.clearEditMode();
			txtPageText.setText("Edit Image");
		}
		// Every branch refetches afterwards, so the pager and gallery reflect the database rather
		// than the in-memory models.
		refreshPagerGallery();
	}

	private void refreshPagerGallery() {

		// Same page-kind dispatch as loadImages, but it reuses the existing pager adapter; its
		// POSITION_NONE makes notifyDataSetChanged rebuild each page from the new listItems.
		if (pageName.equals(PAGE_SECTION)) {
			listItems = commonDAO.fetchSectionImages(secCommentID);
		} else if (pageName.equals(PAGE_COVER)) {
			listItems = commonDAO.fetchInspectionImages(true);
		} else if (pageName.equals(PAGE_ADDITIONAL)) {
			listItems = commonDAO.fetchInspectionImages(false);
		} else if (pageName.equals(PAGE_QUESTION)) {
			listItems = commonDAO.fetchQuestionImages(id);
		}

		loadImagesToGallery();

		galleryAdapter.notifyDataSetChanged();
		mPagerAdapter.notifyDataSetChanged();
		buttonsVisible();

		// Once the last image is deleted or unmarked there is nothing to show, so the screen
		// closes.
		if (listItems.size() == 0) {
			finish();
		}
	}

	/**
	 * Shifts the gallery left so the strip lines up against the screen edge. At density 2,
	 * img_width is 210 px and margin is -19 px; on a 1080 px screen diff is 870 and marginLeft is
	 * -870 + 2 * -19 = -908.
	 */
	private void setGalleryLayoutMargins() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screen_width = display.getWidth();

		int img_width = getsize(105);
		int margin = getsize(-10);
		
		int marginLeft = 0;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if (screen_width <= img_width) {
			int diff = (screen_width / 2) - (img_width / 2);
			marginLeft = -diff + margin;
		} else {
			int diff = screen_width - img_width;
			marginLeft = -diff + 2 * margin;
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();
		mlp.setMargins(marginLeft, mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);
	}

	// Converts dp to pixels
	private int getsize(int size) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		float converter = getResources().getDisplayMetrics().density;
		// Scales dp by screen density and adds 0.5 before the int cast, which rounds positive
		// values; at density 2, 105 dp gives 210 px and -10 dp gives (int) -19.5 = -19.
		return (int) (size * converter + 0.5);
	}

	private class SlidePagerAdapter extends FragmentStatePagerAdapter {
		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailsFragment.newInstance(getApplicationContext(), 
					listItems.get(position).getId());
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager every fragment is stale, so notifyDataSetChanged
			// recreates all pages instead of keeping fragments for ids that may have gone.
			return POSITION_NONE;
		}
	}

	@Override
	public void loadGalleryImage(Object url, ImageView imageView) {
		mImageFetcher.loadImage(url, imageView);
	}

	@Override
	public void setPageText(int imgCount) {
		setText(imgCount);
	}

	public void loadImagesToGallery() {
		try {
			galleryAdapter.clear();
			// Placeholder model with id 0 at gallery index 0; the click handler treats this slot
			// as the add-image button.
			galleryAdapter.add(new ImageModel(0L));
			galleryAdapter.addAll(listItems);
			secCount = 0;
			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).getAttach_type().equals("SEC")) {
					secCount++;
				}
			}

			// Marks images 0 and 1 as section images while fewer than two are marked, then
			// refetches and refills the gallery so the new marks show. If listItems holds fewer
			// than two images the get throws and the catch below ends the method.
			if (pageName.equals(PAGE_SECTION) && position == -1) {
				for (int i = 0; i < 2; i++) {
					ImageModel model = listItems.get(i);

					if (secCount < 2) {
						commonDAO.updateSectionImage(model,
								secCommentID, "ADD");
						secCount++;
					}
				}
				listItems = commonDAO.fetchSectionImages(secCommentID);
				galleryAdapter.clear();
				galleryAdapter.add(new ImageModel(0L));
				galleryAdapter.addAll(listItems);
				galleryAdapter.notifyDataSetChanged();
				mPagerAdapter.notifyDataSetChanged();
				buttonsVisible();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void slideInOutAnimation(final RelativeLayout relativeLayout) {

		// Toggles the header: showing is instant, while hiding removes the comments area at once
		// and fades the header before setting it GONE.
		final boolean makeVisible = relativeLayout.getVisibility() != View.VISIBLE;

		if (makeVisible) {
			relativeLayout.setVisibility(View.VISIBLE);
			relativeLayout.setAlpha(1);
			linComments.setVisibility(View.VISIBLE);
		} else 
		{
			linComments.setVisibility(View.GONE);

			// Fades the header out
			Animation anim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						final Transformation transformation) {
					super.applyTransformation(interpolatedTime, transformation);

					relativeLayout.setAlpha(1 - interpolatedTime);
				}
			};
			
			// The fade drives alpha from 1 to 0 over 500 ms; visibility changes only in
			// onAnimationEnd, so the header stays laid out while it fades.
			anim.setDuration(500);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					relativeLayout.setVisibility(View.GONE);
				}
			});
			relativeLayout.startAnimation(anim);

		}

	}

	private void buttonsVisible(){
		// First block sets the defaults per page kind: Additional hides add, Question hides add
		// and remove, the rest show add.
		if(pageName.equals(PAGE_ADDITIONAL)){
			btnAddSec.setVisibility(View.GONE);
		}else if (pageName.equals(PAGE_QUESTION)) {
			btnAddSec.setVisibility(View.GONE);
			btnRemoveSec.setVisibility(View.GONE);
		} else {
			btnAddSec.setVisibility(View.VISIBLE);
		}

		// For every page but Question the current image then decides both buttons: one marked
		// "SEC" with index above 0, or of type "CPG", offers remove; any other offers add.
		// Multi-select mode hides remove.
		if (!isMenuItemVisible) {
			if (listItems.size() > 0 && !pageName.equals(PAGE_QUESTION)) {
				if (listItems.get(mPager.getCurrentItem()).getIndex() > 0
						&& listItems.get(mPager.getCurrentItem())
								.getAttach_type().equals("SEC")) {
					btnRemoveSec.setVisibility(View.VISIBLE);
					btnAddSec.setVisibility(View.GONE);
				} else if (listItems.get(mPager.getCurrentItem())
						.getAttach_type().equals("CPG")) {
					btnRemoveSec.setVisibility(View.VISIBLE);
					btnAddSec.setVisibility(View.GONE);
				} else {
					btnRemoveSec.setVisibility(View.GONE);
					btnAddSec.setVisibility(View.VISIBLE);
				}
			}
		} else {
			btnRemoveSec.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or comment screen changes nothing.
		if (resultCode == Activity.RESULT_CANCELED) {
		} 
		else 
		{
			switch (requestCode) {
			case RESULT_IMAGE_PICKER: 
				Parcelable[] parcelableUris = data
						.getParcelableArrayExtra("TAG_IMAGE_URI");

				if (parcelableUris.length > 0) {
					Intent intent = new Intent(this, EditImage.class);
						
					if(pageName.equals(PAGE_SECTION)){
						intent.putExtra("PageName", PAGE_SECTION);
						intent.putExtra("ParcelableURI", parcelableUris);
						// The gallery holds one item more than listItems, so with 3 images
						// Position is 3, the pager index just past the existing images.
						intent.putExtra("Position", gallery.getCount() - 1);
						intent.putExtra("secCommentId", secCommentID);
					}else {
						intent.putExtra("PageName", pageName);
						intent.putExtra("Position", gallery.getCount() - 1);
						intent.putExtra("ParcelableURI", parcelableUris);
						intent.putExtra("Id", id);
					}
					startActivityForResult(intent, 1);
					// The new instance copies the picked files and loads the full list itself, so
					// this instance closes rather than reloading.
					finish();
				}
				break;
			case SET_COMMENTS:
				Bundle b = data.getExtras();
				String comments = b.getString("Comments");

				// Setting the text fires the text watcher, which saves the returned comment for
				// the image on the current page.
				commentsEdit.setText(comments);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}

		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuItemVisible) {
				buttonsVisible();
				galleryAdapter.clearEditMode();
				galleryAdapter.notifyDataSetChanged();
				txtPageText.setText("Edit Image");
				isMenuItemVisible = false;
			} else {
				finish();
			}
		}
		// Back leaves multi-select mode or closes the activity; false is returned for every key.
		return false;
	}

	public void setGalleryVisiblity() {
		slideInOutAnimation(relHeaderLayout);
	}

	@Override
	public void processFinish(String output) {
		// Any result other than "Success" leaves the screen without a list or pager.
		if (output.equals("Success")) {
			loadImages();
		}
	}

	@Override
	public void processSectionFinish(List<QuestionModel> output) {
	}

	private class SaveImages extends AsyncTask<String, Integer, String> {
		public AsyncResponse asyncResponse;
		private ProgressDialog pDialog;

		@Override
		protected String doInBackground(String... args) {			
			
			try {
				// Each source is copied to a time-and-index-named jpg under the inspection's Images
				// folder. A failed copy is logged and skipped, so only files that copied get a
				// model added to listImageModel.
				int count = parcelableUris.length;
				Uri[] uris = new Uri[count];
				System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

				for (int i = 0; i < count; i++) {

					Uri uri = uris[i];
					FileUtils fileUtils = new FileUtils(getApplicationContext());
					String path = fileUtils.getPath(uri);
					if(path == null){
						path = uri.getPath();
					}

					// The timestamp plus loop index keeps names distinct even when several files
					// are copied in the same millisecond, e.g. <millis>_2.jpg for the third file.
					String destinationFileName = getApplicationContext().getFilesDir().getAbsolutePath()+ "/VesselInspection/" +
							sessionManager.getInspecID() + "/Images/" +
							System.currentTimeMillis() + "_" + i + ".jpg";

					File targetFile = new File(destinationFileName);
					File sourceFile = new File(path);

					try {
						copy(sourceFile, targetFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Files whose copy threw IOException got no model, so only copied files are
				// inserted, all tagged with pageName.
				if(listImageModel.size() > 0){
					commonDAO.insertMultipleImages(listImageModel, pageName);
				}              
			} catch (Exception e) {
				System.out.println("exception " +e);
			}

			// Returned even after an exception was caught, so processFinish still reloads whatever
			// rows exist.
			return "Success";

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pDialog = new ProgressDialog(EditImage.this);
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// processFinish runs loadImages on the UI thread before the progress dialog is
			// dismissed.
			asyncResponse.processFinish(result);

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

	}

	private void loadImages() {

		if (pageName.equals(PAGE_SECTION)) {
			listItems = commonDAO.fetchSectionImages(secCommentID);
		} else if (pageName.equals(PAGE_COVER)) {
			listItems = commonDAO.fetchInspectionImages(true);
		} else if (pageName.equals(PAGE_ADDITIONAL)) {
			listItems = commonDAO.fetchInspectionImages(false);
		} else if (pageName.equals(PAGE_QUESTION)) {
			listItems = commonDAO.fetchQuestionImages(id);
		}

		loadImagesToGallery();

		// A new adapter is created on each load so the pager builds its pages from the listItems
		// just fetched.
		mPagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(position);

		buttonsVisible();
		galleryConfig();

		// An empty list, or an index past its end, makes get throw; the comment field is then
		// cleared.
		try {
			commentsEdit.setText(listItems.get(mPager.getCurrentItem()).getFile_desc());
		} catch (Exception e) {
			commentsEdit.setText("");
		}

	}
	
	
	public String getPath(Uri uri)   
	{   
	    // Looks up the MediaStore DATA column, a file system path, for the URI; returns null when
	    // the resolver gives no cursor.
	    String[] projection = { MediaStore.Images.Media.DATA };  
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null); 
	    if (cursor == null) return null;  
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	    cursor.moveToFirst(); 
	    String s = cursor.getString(column_index); 
	    cursor.close(); 
	    return s;   
	}

	public void copy(File src, File dst) throws IOException {

		String attachType = "";

		// Question images are stored with type "ATQ" and every other page's images with "APH".
		if(pageName.equals(PAGE_QUESTION)){
			attachType = "ATQ";
		}
		else {
			attachType = "APH";
		}
	    InputStream in = new FileInputStream(src);
	    try {
	        OutputStream out = new FileOutputStream(dst);
	        try {
	            // Transfer bytes from in to out
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }

				// The model is added only after the whole stream is written; its owner is the
				// section comment id on Section pages and the page id elsewhere.
				try {
					if(pageName.equals(PAGE_SECTION)){
						listImageModel.add(new ImageModel(secCommentID, dst.getName(), dst.toString(), attachType));
					}
					else {
						listImageModel.add(new ImageModel(id.longValue(), dst.getName(), dst.toString(), attachType));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

	        } finally {
	            // The output stream closes before the input stream, and both close even if reading
	            // or writing throws.
	            out.close();
	        }
	    } finally {
	        in.close();
	    }
	}

	@Override
	public void setProgressBar(int progressPercent) {
	}
}
