/*
 * Drives an LLRP RFID reader over one TCP connection, with a ReadThread receiving everything the
 * reader sends. The constructor connects; after start, run repeats a cycle that adds, enables and
 * starts a reader operation spec, lets it inventory tags briefly, then stops, disables and deletes
 * it. Tag reads parsed by the ReadThread come back through addMeasurement and go to the
 * controller. Steps are spaced by fixed sleeps rather than by waiting for the reader's responses,
 * and closeConnection ends the loop and waits for the read thread to finish.
 */
package model.reader.llrp;

import controller.ReaderController;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import model.reader.ReaderThread;

import org.apache.log4j.BasicConfigurator;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.llrp.ltk.generated.enumerations.AISpecStopTriggerType;
import org.llrp.ltk.generated.enumerations.AccessReportTriggerType;
import org.llrp.ltk.generated.enumerations.AirProtocols;
import org.llrp.ltk.generated.enumerations.GetReaderCapabilitiesRequestedData;
import org.llrp.ltk.generated.enumerations.NotificationEventType;
import org.llrp.ltk.generated.enumerations.ROReportTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.llrp.ltk.generated.enumerations.ROSpecState;
import org.llrp.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.llrp.ltk.generated.messages.ADD_ROSPEC;
import org.llrp.ltk.generated.messages.CLOSE_CONNECTION;
import org.llrp.ltk.generated.messages.DELETE_ROSPEC;
import org.llrp.ltk.generated.messages.DISABLE_ROSPEC;
import org.llrp.ltk.generated.messages.ENABLE_EVENTS_AND_REPORTS;
import org.llrp.ltk.generated.messages.ENABLE_ROSPEC;
import org.llrp.ltk.generated.messages.GET_READER_CAPABILITIES;
import org.llrp.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.llrp.ltk.generated.messages.SET_READER_CONFIG;
import org.llrp.ltk.generated.messages.START_ROSPEC;
import org.llrp.ltk.generated.messages.STOP_ROSPEC;
import org.llrp.ltk.generated.parameters.AISpec;
import org.llrp.ltk.generated.parameters.AISpecStopTrigger;
import org.llrp.ltk.generated.parameters.AccessReportSpec;
import org.llrp.ltk.generated.parameters.C1G2EPCMemorySelector;
import org.llrp.ltk.generated.parameters.EventNotificationState;
import org.llrp.ltk.generated.parameters.InventoryParameterSpec;
import org.llrp.ltk.generated.parameters.ROBoundarySpec;
import org.llrp.ltk.generated.parameters.ROReportSpec;
import org.llrp.ltk.generated.parameters.ROSpec;
import org.llrp.ltk.generated.parameters.ROSpecStartTrigger;
import org.llrp.ltk.generated.parameters.ROSpecStopTrigger;
import org.llrp.ltk.generated.parameters.ReaderEventNotificationData;
import org.llrp.ltk.generated.parameters.ReaderEventNotificationSpec;
import org.llrp.ltk.generated.parameters.TagReportContentSelector;
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.LLRPMessage;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;
import org.llrp.ltk.types.UnsignedShortArray;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The constructor connects but does not poll; polling begins only when start runs run on this
 * thread.
 */
class RequestThread extends Thread implements ReaderThread {
	
	private String ip;
	
	private int port;
	
	private Socket connection;
	
	private DataOutputStream out;
	
	private ReadThread readThread;
	
	private ReaderController controller;
	
	/**
	 * Volatile because closeConnection clears it from another thread while run keeps checking it.
	 */
	private volatile boolean isConnected;
	
	/**
	 * Reader clock at connection time, parsed from the connection event; null until connect
	 * succeeds.
	 */
	private DateTime readerTime;
	
	/**
	 * Every ROSpec message uses this ID, so each step of a cycle addresses the spec that cycle
	 * added.
	 */
	private static final int ROSPEC_ID = 1;

	/**
	 * Sets the flag before connecting; if connect throws, so does the constructor, and no polling
	 * thread is running. BasicConfigurator gives log4j a console setup.
	 */
	public RequestThread(String ip, int port, ReaderController controller) throws Exception {
		this.ip = ip;
		this.port = port;
		this.controller = controller;
		
	    BasicConfigurator.configure();
	    
	    isConnected = true;
	    connect();
	}

	@Override
	public void run(){
		while(isConnected()){
			request();
		}
	}
	
	/**
	 * Opens the socket and a fresh ReadThread, then waits for the reader's first message, which
	 * must be a READER_EVENT_NOTIFICATION (any other type throws ClassCastException) carrying a
	 * connection attempt event. On success it records the reader time, requests capabilities and
	 * sends the report configuration; otherwise it throws.
	 */
	public void connect() throws Exception{
		connection = new Socket(ip, port);
		out = new DataOutputStream(connection.getOutputStream());
		// When reconnecting, the old read thread is detached under its lock so its tag reads no
		// longer reach this object.
		if(readThread != null){
			synchronized (readThread) {
				readThread.setSource(null);
			}
		}
		readThread = new ReadThread(connection, this);
		readThread.start();
		
		pause(250);
		// Blocks until the read thread has queued a message.
		LLRPMessage message = readThread.getNextMessage();
		READER_EVENT_NOTIFICATION eventNotification = (READER_EVENT_NOTIFICATION)message;
		
		ReaderEventNotificationData noteData = eventNotification.getReaderEventNotificationData();
		if(noteData.getConnectionAttemptEvent() != null){
			System.out.println("Connection attempt was successful\n");
			
			//Get timestamp
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			InputStream stream = new ByteArrayInputStream(eventNotification.toXMLString().getBytes(StandardCharsets.UTF_8));
			Document doc = docBuilder.parse(stream);
			doc.getDocumentElement().normalize();
			// Only the first Microseconds element of the notification is used.
			NodeList nodes = doc.getElementsByTagName("llrp:Microseconds");
			String time = nodes.item(0).getTextContent().trim();
			readerTime = new DateTime(ISODateTimeFormat.dateTimeParser().parseMillis(time));
			
			
			GET_READER_CAPABILITIES getReaderCapabilities = new GET_READER_CAPABILITIES();
			getReaderCapabilities.setRequestedData(new GetReaderCapabilitiesRequestedData(
					GetReaderCapabilitiesRequestedData.All));
			// The capabilities reply is queued by the read thread but not taken here.
			write(getReaderCapabilities);
			pause(250);
			
			SET_READER_CONFIG setReaderConfig = createSetReaderConfig();
			write(setReaderConfig);
			
			pause(250);
		}else{
			System.err.println("Connection attempt was not successful");
			throw new Exception("Could not connect to reader");
		}
	}
	
	/**
	 * Builds the spec in the Disabled state with ROSPEC_ID. Null start and stop triggers mean it
	 * runs only between the START_ROSPEC and STOP_ROSPEC messages that request sends; one AISpec
	 * inventories Class 1 Gen 2 tags with no stop condition of its own.
	 */
	private ROSpec createROSpec(){
		ROSpec res = new ROSpec();
		
		UnsignedByte priority = new UnsignedByte(0);
		res.setPriority(priority);
		
		ROSpecState currentState = new ROSpecState(ROSpecState.Disabled);
		res.setCurrentState(currentState);
		
		UnsignedInteger ROSpecId = new UnsignedInteger(ROSPEC_ID);
		res.setROSpecID(ROSpecId);
		
		ROBoundarySpec boundarySpec = new ROBoundarySpec();
		
		ROSpecStartTrigger startTrigger = new ROSpecStartTrigger();
		startTrigger.setROSpecStartTriggerType(new ROSpecStartTriggerType(
				ROSpecStartTriggerType.Null));
		boundarySpec.setROSpecStartTrigger(startTrigger);
		
		ROSpecStopTrigger stopTrigger = new ROSpecStopTrigger();
		stopTrigger.setDurationTriggerValue(new UnsignedInteger(0)); //not used
		stopTrigger.setROSpecStopTriggerType(new ROSpecStopTriggerType(
				ROSpecStopTriggerType.Null));
		boundarySpec.setROSpecStopTrigger(stopTrigger);
		
		res.setROBoundarySpec(boundarySpec);
		
		
		//Add AI spec
		AISpec aiSpec = new AISpec();
		
		AISpecStopTrigger aiStopTrigger = new AISpecStopTrigger();
		aiStopTrigger.setAISpecStopTriggerType(new AISpecStopTriggerType(
				AISpecStopTriggerType.Null));
		aiStopTrigger.setDurationTrigger(new UnsignedInteger(0)); // not used
		aiSpec.setAISpecStopTrigger(aiStopTrigger);
		
		//All antennae
		UnsignedShortArray antennaIDs = new UnsignedShortArray();
		antennaIDs.add(new UnsignedShort(0));
		aiSpec.setAntennaIDs(antennaIDs);
		
		InventoryParameterSpec inventoryParam = new InventoryParameterSpec();
		inventoryParam.setProtocolID(new AirProtocols(AirProtocols.EPCGlobalClass1Gen2));
		inventoryParam.setInventoryParameterSpecID(new UnsignedShort(1));
		aiSpec.addToInventoryParameterSpecList(inventoryParam);
		
		res.addToSpecParameterList(aiSpec);
		
		return res;
	}
	
	/**
	 * With N at 0, a report is sent at the end of each ROSpec run and includes first- and
	 * last-seen timestamps, antenna ID and ROSpec ID but not CRC or PC bits. Access reports follow
	 * each RO report, AISpec and ROSpec event notifications are enabled, and the reader is not
	 * reset to factory defaults.
	 */
	private SET_READER_CONFIG createSetReaderConfig(){
		SET_READER_CONFIG res = new SET_READER_CONFIG();
		
		ROReportSpec reportSpec = new ROReportSpec();
		reportSpec.setN(new UnsignedShort(0)); //not used
		reportSpec.setROReportTrigger(new ROReportTriggerType(ROReportTriggerType.Upon_N_Tags_Or_End_Of_ROSpec));
		
		TagReportContentSelector contentSelector = new TagReportContentSelector();
		contentSelector.setEnableAccessSpecID(new Bit(0));
		contentSelector.setEnableChannelIndex(new Bit(0));
		contentSelector.setEnableFirstSeenTimestamp(new Bit(1));
		contentSelector.setEnableInventoryParameterSpecID(new Bit(0));
		contentSelector.setEnableLastSeenTimestamp(new Bit(1));
		contentSelector.setEnablePeakRSSI(new Bit(0));
		contentSelector.setEnableSpecIndex(new Bit(0));
		contentSelector.setEnableTagSeenCount(new Bit(0));
		contentSelector.setEnableAntennaID(new Bit(1));
		contentSelector.setEnableROSpecID(new Bit(1));
		
		C1G2EPCMemorySelector epcMemSelector = new C1G2EPCMemorySelector();
		epcMemSelector.setEnableCRC(new Bit(0));
		epcMemSelector.setEnablePCBits(new Bit(0));
		contentSelector.addToAirProtocolEPCMemorySelectorList(epcMemSelector);
		
		reportSpec.setTagReportContentSelector(contentSelector);
		
		res.setROReportSpec(reportSpec);
	
		
		AccessReportSpec accessReportSpec = new AccessReportSpec();
		accessReportSpec.setAccessReportTrigger(new AccessReportTriggerType(
				AccessReportTriggerType.Whenever_ROReport_Is_Generated));
		res.setAccessReportSpec(accessReportSpec);
		
		
		
		ReaderEventNotificationSpec eventNoteSpec = new ReaderEventNotificationSpec();
		
		EventNotificationState aiSpecEventState = new EventNotificationState();
		aiSpecEventState.setEventType(new NotificationEventType(NotificationEventType.AISpec_Event));
		aiSpecEventState.setNotificationState(new Bit(1)); //enabled
		eventNoteSpec.addToEventNotificationStateList(aiSpecEventState);
		
		EventNotificationState roSpecEventState = new EventNotificationState();
		roSpecEventState.setEventType(new NotificationEventType(NotificationEventType.ROSpec_Event));
		roSpecEventState.setNotificationState(new Bit(1)); //enabled
		eventNoteSpec.addToEventNotificationStateList(roSpecEventState);
		
		res.setReaderEventNotificationSpec(eventNoteSpec);
		
		
		res.setResetToFactoryDefault(new Bit(0));
		
		return res;
	}
	
	/**
	 * An interrupt cuts the sleep short and is only printed.
	 */
	private void pause(long ms){
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed send is printed, not thrown, so a cycle runs all its steps even when the connection
	 * is gone.
	 */
	private void write(LLRPMessage message){
		try {
			out.write(message.encodeBinary());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Couldn't send command");
		}
	}
	
	/**
	 * One cycle sleeps 80 + 80 + 200 + 80 + 80 + 80 = 600 ms, so the spec runs for about 200 ms
	 * plus write time before STOP_ROSPEC. Deleting the spec at the end lets the next cycle add one
	 * with the same ROSPEC_ID again.
	 */
	private void request(){

		ADD_ROSPEC addROSpec = new ADD_ROSPEC();
		addROSpec.setROSpec(createROSpec());
		write(addROSpec);
		pause(80);
		
		 ENABLE_ROSPEC enableROSpec = new ENABLE_ROSPEC();
		 enableROSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		 write(enableROSpec);
		 pause(80);
		
		START_ROSPEC startROSpec = new START_ROSPEC();
		startROSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		write(startROSpec);
		System.out.println("\n Wait for tag reads...");
		pause(200);
		
		ENABLE_EVENTS_AND_REPORTS enableReportMessage = new ENABLE_EVENTS_AND_REPORTS();
		write(enableReportMessage);
		
		STOP_ROSPEC stopROSpec = new STOP_ROSPEC();
		stopROSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		write(stopROSpec);
		pause(80);
		 
		DISABLE_ROSPEC disableROSpec = new DISABLE_ROSPEC();
		disableROSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		write(disableROSpec);
		pause(80);
		
		DELETE_ROSPEC deleteROSpec = new DELETE_ROSPEC();
		deleteROSpec.setROSpecID(new UnsignedInteger(ROSPEC_ID));
		write(deleteROSpec);
		pause(80);
	}

	/**
	 * Clearing the flag lets run exit after its current cycle. wait returns when the read thread
	 * ends, because a finishing Thread notifies waiters on itself; a read thread that has already
	 * ended is not waited for.
	 */
	@Override
	public void closeConnection(){
		pause(1000);
		isConnected = false;
		CLOSE_CONNECTION closeConnection = new CLOSE_CONNECTION();
		// Once the reader closes its end, read returns null, and the read thread closes the socket
		// and exits, which ends the wait below.
		write(closeConnection);
		synchronized (readThread){
		try {
			System.out.println("\n Wait for the Reader to close the Connection");
			while (readThread.isAlive())
				readThread.wait();
		} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called from the read thread for each tag report; synchronized so reports reach the
	 * controller one at a time.
	 */
	public synchronized void addMeasurement(int startNumber, DateTime time){
		controller.addReaderEntry(startNumber, time);
	}


	@Override
	public boolean isConnected() {
		if(!connection.isClosed() && isConnected){
			return true;
		}
		return false;
	}
	
	public DateTime getReaderTime(){
		return readerTime;
	}

}
