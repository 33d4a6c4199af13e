/*
 * Receives length-prefixed LLRP messages from a socket on its own thread, queues each one for
 * getNextMessage, and turns every tag report inside it into a start number and time handed to the
 * source RequestThread. The loop in run lasts until the socket is closed, which happens here on
 * end of stream or a read error. read frames one message from the stream and getData parses its
 * XML form; setSource lets the owner replace the recipient of tag reads.
 */
package model.reader.llrp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.LLRPMessageFactory;
import org.llrp.ltk.types.LLRPMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ReadThread extends Thread{
	
	private DataInputStream inStream;
	
	private Socket socket;
	
	/**
	 * Unbounded; run puts every non-null message here, and getNextMessage takes from the head,
	 * blocking while it is empty.
	 */
	private BlockingQueue<LLRPMessage> queue;
	
	private RequestThread source;
	
	public ReadThread(Socket socket, RequestThread source){
		this.socket = socket;
		this.source = source;
		queue = new LinkedBlockingQueue<>();
		try {
			inStream = new DataInputStream(socket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(){
		super.run();
		if(socket.isConnected()){
			while(!socket.isClosed()){
				try {
					LLRPMessage message = read();
					if(message != null){
						// Queued before parsing, so a consumer still gets the message when tag
						// parsing throws; that exception is printed and reading goes on.
						queue.put(message);
						try {
							getData(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						System.out.println("\n Closing socket");
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed read leaves the stream unusable, so the socket is closed and the loop
					// ends.
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	private void getData(LLRPMessage message) throws Exception{
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		InputStream stream = new ByteArrayInputStream(message.toXMLString().getBytes(StandardCharsets.UTF_8));
		Document doc = docBuilder.parse(stream);
		doc.getDocumentElement().normalize();
		
		// One message may carry several tag reports; each must hold EPC_96 and Microseconds
		// elements, or the resulting exception abandons the rest of this message.
		NodeList nodes = doc.getElementsByTagName("llrp:TagReportData");
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element element = (Element) node;
				String epc = element.getElementsByTagName("llrp:EPC_96").item(0).getTextContent().trim();
				String millis = element.getElementsByTagName("llrp:Microseconds").item(0).getTextContent().trim();
				
				
				// First four EPC characters with the pairs swapped: 3412 gives 12 * 100 + 34 =
				// 1234, the same result as ReaderThread.getStartNumberFromEPC.
				String firstFourChars = epc.substring(0, 4);
				String highDigits = firstFourChars.substring(2, 4);
				String lowDigits = firstFourChars.substring(0, 2);
				int startNumber = Integer.valueOf(highDigits) * 100 + Integer.valueOf(lowDigits);
				
				// The Microseconds text is parsed as an ISO date-time string, not as a count.
				DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
				DateTime time = new DateTime(parser.parseMillis(millis));
				System.out.println("Start number: " + startNumber + "\n" + time);
				source.addMeasurement(startNumber, time);
			}
		}
	}

	/**
	 * Reads the 6-byte header, takes the total length from it, then reads the body in chunks of at
	 * most 4096 bytes until that total is reached. Returns null only when the stream ends before
	 * any header byte; an end inside the header makes readFully throw EOFException.
	 */
	public LLRPMessage read() throws IOException, InvalidLLRPMessageException {
		
		byte[] header = new byte[6];
		
		int headerBytesRead = inStream.read(header, 0, header.length);
		if (headerBytesRead == -1) {
			
			return null;
		}
		// The header may arrive in several pieces.
		inStream.readFully(header, headerBytesRead, header.length - headerBytesRead);
		
		int msgLength = 0;
		try {
			msgLength = calculateLLRPMessageLength(header);
		}catch (IllegalArgumentException e) {
			throw new IOException("Incorrect message length");
		}
		
		// The length counts the header, so a header-only message gives a zero-length buffer and
		// the loop below is skipped.
		byte[] bodyBuffer = new byte[Math.min(msgLength - header.length, 4096)];

		//Copies header into accumulator
		List<Byte> accumulator = new ArrayList<Byte>();
		for (byte b : header) {
			accumulator.add(b);
		}
		int numBytesRead = 0;
		while (msgLength-accumulator.size() != 0 && numBytesRead != -1) {
			numBytesRead = inStream.read(bodyBuffer, 0, Math.min(bodyBuffer.length, msgLength-accumulator.size()));

			for (int i = 0; i < numBytesRead; i++) {
				accumulator.add(bodyBuffer[i]);
			}
		}	

		// Reached when read returned -1 before the declared length was filled.
		if (msgLength-accumulator.size()!= 0) {
			throw new IOException("Error: Discrepency between message size in header and actual number of bytes read");
		}

		byte[] msg = new byte[msgLength];
		for (int i = 0; i < accumulator.size(); i++) {
			msg[i] = accumulator.get(i);
		}
		
		return LLRPMessageFactory.createLLRPMessage(msg);
		
	}

	/**
	 * Bytes 2 to 5 hold the big-endian total length: 00 00 00 1A gives 26, a 20-byte body. A top
	 * byte of 128 or more is rejected because shifting it left by 24 would make the int negative.
	 */
	private int calculateLLRPMessageLength(byte[] bytes) {

		int lengthHigh = unsignedByteToInt(bytes[2]);

		if (lengthHigh >= 128){
			throw new RuntimeException("Cannot construct a message greater than 2^31-1");
		}

		int lengthMidHigh = unsignedByteToInt(bytes[3]) << 16;
		int lengthMidLow = unsignedByteToInt(bytes[4]) << 8;
		int lengthLow = unsignedByteToInt(bytes[5]);

		long msgLength = (lengthHigh << 24) + lengthMidHigh + lengthMidLow + lengthLow;

		if (msgLength < bytes.length) {
			throw new IllegalArgumentException("LLRP message length is less than the header length");
		}

		return  (int) msgLength;
	}

	private int unsignedByteToInt(byte b) {
		return b & 0xFF;	
	}
	
	/**
	 * Blocks until a message is queued; an interrupt is printed and null returned.
	 */
	public LLRPMessage getNextMessage(){
		LLRPMessage res = null;
		try {
			res = queue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void setSource(RequestThread source) {
		this.source = source;
	}


}
