/*
 * Contract for a startable, closable reader connection, plus a helper that turns an EPC into a
 * start number.
 */
package model.reader;

public interface ReaderThread {
	
	public boolean isConnected();

	public void start();

	public void closeConnection() throws Exception;
	
	/**
	 * Digit pairs are swapped: an EPC starting 3412 gives 1000*1 + 100*2 + 10*3 + 4 = 1234; a
	 * non-digit throws NumberFormatException.
	 */
	public static int getStartNumberFromEPC(String epc){
		int thousands = Integer.valueOf(epc.charAt(2) + "");
		int hundreds = Integer.valueOf(epc.charAt(3) + "");
		int tens = Integer.valueOf(epc.charAt(0) + "");
		int ones = Integer.valueOf(epc.charAt(1) + "");
		return 1000*thousands + 100*hundreds + 10*tens + 1*ones;
	}

}
