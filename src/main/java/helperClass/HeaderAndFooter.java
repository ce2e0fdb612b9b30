/*
 * Draws a footer on each finished PDF page through iText's page-event hook: the company logo
 * drawable at the bottom left and "Page N" at the bottom right of the writer's "art" box.
 */
package helperClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalranor.inspectionreporttool.R;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

public class HeaderAndFooter extends PdfPageEventHelper {

	Context context;
	public HeaderAndFooter(Context context)
	{
		this.context = context;
	}

	
	

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// The writer must have an "art" box set; otherwise rect is null and the catch below skips
		// the footer.
		Rectangle rect = writer.getBoxSize("art");

		// footer: company logo on the left, page number on the right
		try 
		{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
		    // The logo is decoded, converted to JPEG and recycled again on every page.
		    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.company);
		    bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);
		    Image logo = Image.getInstance(bs.toByteArray());
			// The image chunk is shifted 30 points right and 25 points down from the box corner,
			// with the leading adjusted to the image height.
			ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_LEFT, new Phrase(new Paragraph(new Chunk(logo, 30f, -25f, true))),rect.getLeft(),rect.getBottom(), 0);
			bm.recycle();
			ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_RIGHT, new Phrase(String.format("Page %d",writer.getPageNumber())),rect.getRight(), rect.getBottom(), 0);
		}
		catch (Exception e) 
		{
			
		}
		
	}

	
}
