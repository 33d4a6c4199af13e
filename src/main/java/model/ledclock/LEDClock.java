/*
 * Pushes the current time, or a running stopwatch's elapsed time, as one CRLF-terminated text line
 * to a TCP address every 200 ms on a Swing timer. connect builds the timer without starting it, so
 * start must follow; start and stop run or halt it and tell observers the new running state.
 */
package model.ledclock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Observable;

import javax.swing.Timer;

import model.DateTimeUtil;
import model.Stopwatch;

import org.joda.time.DateTime;

public class LEDClock extends Observable{
	
	private Timer timer;
	
	private Stopwatch stopwatch;
	
	private boolean isRunning;
	
	private boolean isBlinking;
	
	private DateTime lastTime;
	
	private int count;
	
	public boolean isRunning(){
		return isRunning;
	}
	
	
	public void setStopwatch(Stopwatch stopwatch) {
		this.stopwatch = stopwatch;
	}
	
	public void setBlinking(boolean isBlinking) {
		this.isBlinking = isBlinking;
	}


	/**
	 * The throwaway connection makes an unreachable address throw here rather than on each tick;
	 * after that, every tick opens its own connection for one line. setStopwatch must have been
	 * called first, since each tick reads it.
	 */
	public void connect(final String ip, final int port) throws Exception {
		stop();
		new Socket(ip, port).close();
		timer = new Timer(200, new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Socket socket = new Socket(ip, port);
					PrintWriter writer = new PrintWriter(socket.getOutputStream());
					
					DateTime now = new DateTime();
					String text = DateTimeUtil.getTimeText(now);
					if(stopwatch.isRunning() && !stopwatch.isGroupMode()){
						text = DateTimeUtil.getDurationText(stopwatch.getStartTime(), now);
					}
					
					if(lastTime == null)
						lastTime = now;
					
					// Whole-second difference: lastTime 10.9 s and now 11.1 s give 11 - 10 = 1, so
					// count flips and the colons show only every other second.
					long difference = now.getMillis() / 1000 - lastTime.getMillis() / 1000;
					if(isBlinking){
						// toggle the colons once per second
						if(difference > 0){
							lastTime = now;
							count = (count + 1) % 2;
						}
						if(count == 0)
							text = text.replaceAll(":", "");
					}
					
					writer.write(text + "\r\n");
					
					writer.close();
					socket.close();
				}catch(Exception e1){
					e1.printStackTrace();
				}
				
			}			
		});
		
	}
	
	public void start(){
		if(timer != null){
			timer.start();
			isRunning = true;
			setChanged();
			notifyObservers();
		}
	}
	
	public void stop(){
		if(timer != null)
			timer.stop();
		isRunning = false;
		setChanged();
		notifyObservers();
	}

}
