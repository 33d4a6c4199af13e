/*
 * Stand-in for a printer, which can't be had here: a print service lookup that offers one
 * PostScript printer writing each print job to printout-<time>.ps in the working directory. The
 * JDK's own PostScript stream service does the printing. Registered for javax.print through
 * stubs/resources/META-INF/services/javax.print.PrintServiceLookup.
 */
package printer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinter extends PrintServiceLookup {

	/** A fresh service per lookup: a stream service prints once, to a file made on the first write. */
	private static PrintService createService() {
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		return factories.length == 0 ? null : factories[0].getPrintService(new OutputStream() {
			private OutputStream file;

			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (file == null)
					file = new FileOutputStream("printout-" + System.currentTimeMillis() + ".ps");
				file.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				if (file != null)
					file.close();
			}
		});
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService service = createService();
		return service != null && (flavor == null || service.isDocFlavorSupported(flavor))
				? new PrintService[] { service } : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return getPrintServices(null, null);
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return createService();
	}
}
