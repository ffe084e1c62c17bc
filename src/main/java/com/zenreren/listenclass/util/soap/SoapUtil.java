/*
 * Makes one blocking SOAP 1.1 call to a .NET-style web service and returns the response body as a
 * SoapObject. Each name/value pair becomes a request property, and the envelope is sent over HTTP
 * with a ten-second timeout. Transport and parse errors are printed, not thrown, so callers must
 * check for a null result instead of catching an exception.
 */
package com.zenreren.listenclass.util.soap;

import android.util.Log;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapUtil {

	// 统一日志标志
	private static final String TAG = "SoapUtil";
	/**
	 * In milliseconds; passed to HttpTransportSE for each call.
	 */
	private static int mTimeout = 10000; // 设置超时时间

	/**
	 * @category 获取服务器返回结果(WEBSERVICE)
	 */
	public static SoapObject getWebServiceResult(String nameSpace,
			String methodName, String entryPoint, AbSoapParams soapParams) {

		SoapObject rpc = new SoapObject(nameSpace, methodName);
		// Properties are added in list order, which is the order in which they are written into
		// the request.
		for (NameValuePair nvp : soapParams.getParamsList()) {
			rpc.addProperty(nvp.getName(), nvp.getValue());
		}

		// 指定WebService的调用方式，WebService的参数，都封装再这里面
		// 传入WebService的版本号11（针对.net ）
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// 指定.NET architecture请设置为 true
		envelope.dotNet = true;

		envelope.setOutputSoapObject(rpc);

		// 并对传出和传入的封装在envelope中的数据进行编码和解码
		HttpTransportSE androidHttpTransport = new HttpTransportSE(entryPoint,
				mTimeout);

		androidHttpTransport.debug = true;
		Log.d("SoapUtil", "--call--");

		try {
			// call的第一个参数是SOAPAction 第二个参数是SOAPSerializationEnvelope
			androidHttpTransport.call(nameSpace + methodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();

		}
		// Anything in bodyIn that is not a SoapObject, including the null left when the call
		// threw, is returned as null.
		SoapObject symbolsList = envelope.bodyIn instanceof SoapObject
				? (SoapObject) envelope.bodyIn : null;

		return symbolsList;

	}

}
