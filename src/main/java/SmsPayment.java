/*
 * Sends payment text messages to one of two short numbers and keeps a single int in a record
 * store. The constructor reads two ints from a bundled resource into a pay code, falling back to
 * "NOFILE". sendPrimarySms and sendSecondarySms then build a body from the prefix, that code and
 * the caller's index, and map the send outcome to a byte result. hasRecords, loadSavedValue and
 * saveValue share the store named by recordStoreName, which holds one four-byte record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPayment {
	private final String primaryNumber = String.valueOf(66550),
	        secondaryNumber = String.valueOf(6655328);

	public final static byte JL_1 = 10, JL_2 = 11, JL_3 = 12, JL_4 = 13,
		JL_5 = 14, JL_6 = 15, JL_7 = 16;
	
	private final String smsPrefix;

	private final String recordStoreName;

    private String fileId, payCode ;
	
	public final static byte RESULT_SUCCESS = 0, RESULT_CANCELLED = 1,
		RESULT_FAILED = 2, RESULT_ERROR = -1;
	
	static final String[] failureReasons = {
		"原因可能如下:", // "Maybe the reasons as follows:",
		"并非中国移动用户", // "Not a China Mobile user",
		"电话卡已经过期", // "SIM card has expired",
		"余额不足", // "Balance not enough",
		"其它"	// "Others" 
	};
	
	private static String gameName = "魔法波动拳";
	/**
	 * Built once at class initialisation. gameName is embedded here, so it must stay declared
	 * above this field, since static fields initialise in textual order and it would otherwise
	 * read as null.
	 */
	static final String helpMessage = new StringBuffer()
	.append(
			"如果按支付后,直接转到用户取消页面,请按下面步骤设置:^" // "Please follow the following steps if you get \"User Cancel\" page(go back to the game directly) after the payment.:^"
			+ "完全退出游戏,然后游戏->"+gameName+"->右软键更多->权限->信息功能->"
			+ "选择'每次询问',再重新打开'"+gameName+"'就可以付费,并进行游戏.")
	.append("^本游戏收费暂时不支持索爱K700C,诺基亚的QD和7650") // "^Sony Ericsson K700C, Nokia QD and 7650 are temporary unavailable for this game.")
	.toString();
	
	public static String promptContinueRedPacket =  "糟了，衰神出现了！你愿意花1.5元游戏币的红包继续游戏（只需支付一次），赶走衰神吗？" ;
	public static String promptRetryRedPacket = "很可惜，你任务没完成，为了老百姓今年能过一个好年，你愿意付1元游戏币的红包继续挑战吗？" ;
	public static String promptAssistantRedPacket = "这是财神最得意的仙子，要请他出来需要给她1.5元游戏币的红包，你确定使用她吗？" ;
	public static String promptFunRedPacket = "这是非常有趣的模式，不过需要封给1.5元游戏币的红包才能进去哦~是否确认进去？" ;

	public SmsPayment() {
		smsPrefix = "YX";
		recordStoreName = "payRecode";
		fileId = null;
		payCode = null;
		loadPayload();
	}
	
	/**
	 * If the resource gives a key, payCode takes it and fileId keeps the value readResourceKey
	 * stored. Otherwise both become "NOFILE", even if the first int was already read.
	 */
	private void loadPayload() {
		String key = readResourceKey();
		if (key != null) {
			payCode = key;
		} else {
			fileId = "NOFILE";
			payCode = "NOFILE";
		}
	}
	
	// The resource holds two ints: the file id and a second code.
	private String readResourceKey() {
		String key = null;
		// The name is resolved relative to this class's package. A missing resource gives null,
		// and then the key stays null.
		InputStream is = getClass().getResourceAsStream( "w.w");
		DataInputStream dis = new DataInputStream(is);
		if (is != null) {
			try {
				fileId = String.valueOf(dis.readInt());
				// With ints 12 and 34 the key is "G12W34". If the second read fails, fileId is
				// already set but null is returned.
				key = new StringBuffer().append('G').append(fileId)
				.append( 'W').append(dis.readInt()).toString();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				try {
					dis.close();
					dis = null;
                    is = null;
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
		} 
		return key;
	}
    
    public String getFileId(){
        return fileId ;
    }
	
	/**
	 * The index is sent as decimal text, for example JL_3 becomes "12".
	 */
	public byte sendPrimarySms(byte index) {
		return sendSms(primaryNumber, smsPrefix, String.valueOf(index)) ;
	}
	
    public byte sendSecondarySms(byte index) {
		return sendSms(secondaryNumber, smsPrefix, String.valueOf(index)) ;
	}
    
	/**
	 * A SecurityException maps to RESULT_CANCELLED, an IOException to RESULT_FAILED and anything
	 * else to RESULT_ERROR. The connection is closed in finally whether or not the send succeeded.
	 */
	private byte sendSms(String number, String prefix, String checkPoint) {
		byte result;
			MessageConnection connection = null;
			try {
				String url = new StringBuffer().append("sms://").append(number).toString();
				connection = (MessageConnection) Connector.open(url) ;
				TextMessage txtMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE) ;
				txtMessage.setAddress( url) ;
				// With payCode "G12W34" and checkpoint "12" the body is "YXG12W34PM12".
				txtMessage.setPayloadText(new StringBuffer().append(prefix).append(payCode).append("PM").append(checkPoint).toString());
				connection.send(txtMessage) ;
				
				result = RESULT_SUCCESS ;
			} catch (SecurityException se) {
				result = RESULT_CANCELLED ;
				System.out.println("SEND_USERCANCLE");
			} catch (IOException ioe) {
				result = RESULT_FAILED ;
				System.out.println("SEND_FAIL");
			} catch (Exception e) {
				result = RESULT_ERROR ;
				System.out.println("SEND_NOREC");
			} finally {
				try {
					if (connection != null) {
						connection.close() ;
					}
				} catch (IOException e) {
					e.printStackTrace() ;
				}
			}		
		return result ;
	}
	
	/**
	 * Opening with create set to true makes a missing store come into existence, so the first call
	 * returns false rather than failing.
	 */
	public boolean hasRecords() {
		boolean result = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			result = rs.getNumRecords() > 0;
			rs.closeRecordStore();
		} catch (RecordStoreNotOpenException rne) {
			rne.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns -1 when no record exists or any read fails, so a failure cannot be told apart from a
	 * saved -1. Record ID 1 is read because saveValue adds exactly one record to an empty store.
	 */
	public int loadSavedValue() {
		int value = -1;
		try {
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			if (rs.getNumRecords() > 0) {
				byte[] b = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
				value = dis.readInt();
				dis.close();
				bais.close();
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch(RecordStoreNotOpenException rne) {
			rne.printStackTrace();
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * The int is written as four big-endian bytes. Any error is printed and swallowed, so the
	 * caller is never told that the save failed.
	 */
	public void saveValue(int i) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.writeInt(i);
			dos.flush();
			byte[] b = baos.toByteArray();
			
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);

			// Only one value is kept: record 1 is overwritten if present,
			// otherwise it is created.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, b, 0, b.length);
			} else {
				rs.addRecord(b, 0, b.length);
			}
			baos.close();
			dos.close();
			rs.closeRecordStore();
		} catch(RecordStoreNotOpenException rne) {
			rne.printStackTrace();
		} catch(InvalidRecordIDException ire) {
			ire.printStackTrace();
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}	
	}

}
