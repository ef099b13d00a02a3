package pdf;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints report HTML into a PDF file: the page is laid out in a WebView at A4 width and drawn page by
 * page into a PdfDocument; {@link #callback} runs once the file is written.
 */
public class PdfExporter {
    public static PdfExporter instance;
    public Runnable callback;
    /** The view the HTML is laid out in while an export runs. */
    public WebView view;

    public static synchronized PdfExporter getInstance() {
        if (instance == null) {
            instance = new PdfExporter();
        }
        return instance;
    }

    public void export(Activity activity, String html, File out) {
        view = new WebView(activity);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                write(page, out);
            }
        });
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void write(WebView page, File out) {
        // A4 in PostScript points.
        int width = 595;
        int height = 842;
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, width, page.getMeasuredHeight());
        PdfDocument document = new PdfDocument();
        for (int top = 0, number = 1; number == 1 || top < page.getMeasuredHeight(); top += height, number++) {
            PdfDocument.Page sheet = document.startPage(new PdfDocument.PageInfo.Builder(width, height, number).create());
            sheet.getCanvas().translate(0, -top);
            page.draw(sheet.getCanvas());
            document.finishPage(sheet);
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            document.writeTo(stream);
        } catch (IOException e) {
            return;
        } finally {
            document.close();
        }
        if (callback != null) {
            callback.run();
        }
    }
}
