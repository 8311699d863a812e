/*
 * Records 8 kHz mono 16-bit microphone audio on its own thread and encodes each block with the
 * native ADPCM codec. Each block goes over UDP to port 8800 of the given host as one datagram: a
 * 28-byte header, then the encoded bytes. Construct the object, then call startRecord. The loop
 * runs until free clears the recording flag or a read, encode or send throws.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class AudioSend implements Runnable{

	private final int  PORT = 8800;			//定义本地发送音频端口
	private short inBuffer[];				//pcm数组
	private byte[] outBuffer;					//传输数据（编码后的数据）
	private volatile boolean recording;				//线程控制标识符

	private int bufferSize;					//缓存数据
	private int inBufferLength = 2048;
	private int outBufferLength = 1024;
	/**
	 * 1052 is the 28-byte header plus the 1024-byte encoded buffer. The packet always carries all
	 * 1052 bytes, whatever the encoded length.
	 */
	private int sendLength = 1052;
	private AudioRecord audioRecord = null;	//录音对象
	private DatagramSocket socket = null;	//套接字
	private DatagramPacket packet = null;	//传输包
	private InetAddress address = null;	//IP地址

	private UDPPacketHead packetHead = null;
	private ADPCMCodec adpcmEncoder = null;
	/**
	 * 320*3/2 = 480. It is written as the header checksum on every packet and never changes.
	 */
	private int timestamp = 320*3/2;

	private byte [] bytesSend;

	public AudioSend(String sendIP){
		recording = true;
		inBuffer = new short[inBufferLength];
		outBuffer = new byte[outBufferLength];
		packetHead = new UDPPacketHead();

		try {
			address = InetAddress.getByName(sendIP);
			socket = new DatagramSocket();
			bytesSend = new byte[sendLength];
			// The packet wraps bytesSend itself, so filling that array before each send changes
			// what is sent without building a new packet.
			packet = new DatagramPacket(bytesSend, sendLength, address, PORT);
		} catch (UnknownHostException e) {
			android.util.Log.d("AudioSend","IP地址不存在");
			// On a lookup or socket error the constructor returns early, leaving audioRecord and
			// the encoder null. run then throws at startRecording and frees.
			return;
		} catch (SocketException e) {
			android.util.Log.d("AudioSend","连接出错");
			return;
		}

		bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		adpcmEncoder = new ADPCMCodec();
		adpcmEncoder.codecInit();
	}


	/**
	 * 程序的入口点
	 */
	public void startRecord(){				//开启线程
		Thread t = new Thread(this); 
		t.start();
	}

	public void run(){	
		try {
			audioRecord.startRecording();		//开始录音
			android.util.Log.d("AudioSend","开始采集");
		} catch (Exception ex) {
			android.util.Log.d("AudioSend","音频初始化失败");
			ex.printStackTrace();
			free();
			return;
		}
		while(recording){
			try {
				int audioRecordLength = audioRecord.read(inBuffer, 0, inBufferLength);			
				int audioEncodeLength = adpcmEncoder.audioencode(inBuffer, audioRecordLength, outBuffer);

				packetHead.setAlen((short)audioEncodeLength);
				packetHead.setChecksum(timestamp);

				// The header fills bytes 0–27, and the encoded audio starts at byte 28.
				System.arraycopy(packetHead.getHead(), 0, bytesSend, 0, 28);
				System.arraycopy(outBuffer, 0, bytesSend, 28, audioEncodeLength);

				socket.send(packet);		
				
			} catch(Exception e) {
				e.printStackTrace();
				free();
				break;
			}
		}

		free();
		android.util.Log.d("AudioSend","AudioRecord Auto Free Successful!");
	}

	public void free(){
		android.util.Log.d("AudioSend","Come to Free AudioRecord!");
		recording = false;
		try{
			Thread.sleep(500);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(audioRecord!=null){
			audioRecord.release();
			audioRecord = null;
		}
		if(socket!=null){
			socket.close();
		}

		android.util.Log.d("AudioSend","AudioRecord Free Successful!");
	}
}
