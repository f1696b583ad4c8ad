/*
 * Sends one space-separated text command to a fixed HTTP endpoint by POST and turns the outcome
 * into one of four byte result codes. postCommand opens the connection, writes the command, reads
 * the response code to complete the exchange, and closes both streams in finally. The
 * failure-reason lines and help text are static strings for the caller to display.
 */
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerReporter {

	public static final byte RESULT_OK = 0, RESULT_USER_CANCELLED = 1,
		RESULT_SERVER_ERROR = 2, RESULT_EXCEPTION = 3;

	public static String[] failureReasons = {
		"原因可能如下:", // "Maybe the reason as follows:",
		"并非中国移动用户", // "Not a China Mobile user",
		"电话卡已经过期", // "SIM card has expired",
		"余额不足", // "Balance not enough",
		"其它"	// "Others" 
	};
	
	private static String gameTitle = "你的游戏名";
	
	public static String helpText = new StringBuffer()
	.append("如果排除了之前的发送失败原因,可能是设置问题,请按以下方法来设置:^ ^")
	.append("网络设置:^")
	.append("'手机设定'->'连接'->'互联网设定'->'互联网模式'->选择'移动梦网(GPRS)'")
	.append("^ ^游戏设置:^")    
	.append("'游戏'->").append(gameTitle).append("->更多->")
	.append("'权限'->'互联网访问权限'->'每次询问'")
	.append(",然后再次进入游戏就行了")
	.toString();

	private ServerReporter() {
	}
	
	/**
	 * Any response code counts as RESULT_OK once getResponseCode returns. For example, the
	 * arguments "a", "b" and "c" produce the body "commend a b c".
	 */
	public static byte postCommand(String chiled, String userName, String situation)
	{	
		byte resultCode;
		HttpConnection httpConnection = null;
		DataOutputStream outputStream = null;
		
		try {
			httpConnection =(HttpConnection)Connector.open("http://10.0.0.172:80/kjava.jsp", Connector.READ_WRITE, true);		

			httpConnection.setRequestProperty("X-Online-Host","pay.example/");
			httpConnection.setRequestProperty("Connection", "close");
			httpConnection.setRequestMethod("POST");
			outputStream = httpConnection.openDataOutputStream();
			
			StringBuffer strBuff = new StringBuffer("commend"); 
			strBuff.append(" ");
			strBuff.append(chiled);
			strBuff.append(" ");
			strBuff.append(userName);
			strBuff.append(" ");
			strBuff.append(situation);
			
			System.out.println("strBuff.toString(): " + strBuff.toString());
			
			// writeUTF sends a two-byte length before the modified UTF-8 bytes, so the server
			// receives that length prefix too.
			outputStream.writeUTF(strBuff.toString());
			int code = httpConnection.getResponseCode();
			resultCode = RESULT_OK;
			System.out.println("code: " + code);
	
		} catch (IOException e) {
			resultCode = RESULT_USER_CANCELLED;
		}catch (SecurityException e) {
			resultCode = RESULT_SERVER_ERROR;
		} catch (Exception e) {
			resultCode = RESULT_EXCEPTION;
		} finally {
			// Close failures are swallowed so they cannot replace the result code already chosen.
			if(httpConnection != null)
				try {
					httpConnection.close();
				} catch (IOException e) {}
			if(outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {}
		}
		return resultCode;
	}
	
}
