/*
 * Activity where the user draws a signature and returns it as PNG bytes. Pressing OK on an empty
 * pad just finishes, leaving the caller the default cancelled result. Otherwise the pad is drawn
 * over its background into a bitmap, compressed, and returned under "byteArray" with RESULT_OK.
 * Clear wipes the pad.
 */
package helperClass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalranor.inspectionreporttool.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

public class CaptureSignature extends Activity {
    public static final int SET_RESULT=210;
	SignaturePad signaturePad;
	Button btnClear;
	Button btnOk;
	int position=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature);

		signaturePad = findViewById(R.id.signaturePad);
		btnClear = findViewById(R.id.btnClear);
		btnOk = findViewById(R.id.btnOk);
		Bundle extras=getIntent().getExtras();
		try{
			// With no extras, getInt is called on null and throws; the empty catch absorbs it and
			// position stays 0.
			position=extras.getInt("POSITION");
		}catch (Exception e){
		}
		signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
			@Override
			public void onStartSigning() {
				//Event triggered when the pad is touched
			}

			@Override
			public void onSigned() {
				//Event triggered when the pad is signed
			}

			@Override
			public void onClear() {
				//Event triggered when the pad is cleared
			}
		});
		

		btnOk.setOnClickListener(new View.OnClickListener() {         // 儲存圖檔
			@Override
			public void onClick(View v) {
				if(signaturePad.isEmpty()){
					finish();
				}else{
					// The bitmap matches the pad's current on-screen size, one ARGB_8888 pixel per
					// view pixel.
					Bitmap signatureBitmap = Bitmap.createBitmap(signaturePad.getWidth(), signaturePad.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas=new Canvas(signatureBitmap);
					Drawable background =signaturePad.getBackground();
					// Painting the background first keeps the PNG from having a transparent
					// backdrop; with no background drawable, white is used.
					if (background!= null){
						background.draw(canvas);
					}else{
						canvas.drawColor(Color.WHITE);
					}
					signaturePad.draw(canvas);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] byteArray;

					// PNG is lossless, so the quality value 100 has no effect on the output.
					signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byteArray = baos.toByteArray();

					Intent result=new Intent();
					result.putExtra("byteArray",byteArray);
					setResult(RESULT_OK,result);
					finish();
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signaturePad.clear();
			}
		});
	}
}
