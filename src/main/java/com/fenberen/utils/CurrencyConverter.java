/*
 * Fetches a currency exchange rate over HTTP on a background thread and hands it to a listener on
 * the UI thread, with 0.0 standing for any failure to fetch or parse.
 */
package com.fenberen.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class CurrencyConverter extends AsyncTask<String, Void, Double>{

	private final String TAG = CurrencyConverter.class.getSimpleName();

	/**
	 * Returned for both network and parse failures, so listeners must treat 0.0 as meaning no
	 * rate.
	 */
	public static final double CURRENCY_CONVERSION_RETRIEVAL_ERROR = 0.0;
	private OnCurrencyConversionRateReturnedListener mConvertedCurrencyListener;

	public CurrencyConverter(OnCurrencyConversionRateReturnedListener convertedCurrencyReturnedListener){
		this.mConvertedCurrencyListener = convertedCurrencyReturnedListener;
	}

	public interface OnCurrencyConversionRateReturnedListener{
		public void returnCurrencyConversionRatio(Double conversionRatio);
	}

	/**
	 * Blocks on the network. The two codes are joined into one symbol, so USD and EUR give USDEUR.
	 */
	public Double convert(String fromCurrency, String toCurrency) throws IOException {

	    // Connect to Yahoo and fetch the exchange rate. To create the URL, pass in the two different currencies.
	    HttpClient client = new DefaultHttpClient();
	    HttpGet get = new HttpGet("http://quote.yahoo.com/d/quotes.csv?s=" + fromCurrency + toCurrency + "=X&f=l1&e=.csv");
	    BasicResponseHandler responseHandler = new BasicResponseHandler();
	    String response;
	    try {
	        // BasicResponseHandler returns the body as a string and throws for non-2xx statuses;
	        // the finally block shuts the connection manager down even then.
	        response = client.execute(get, responseHandler);
	    } finally {
	        client.getConnectionManager().shutdown();
	    }
	    // Get the rate from the resulting string.
	    Double result;
	    try {
	        // The whole body is parsed as one number, so any extra text falls to the error value.
	        result = Double.parseDouble(response);
	    } catch (Exception ex) {
	    	Logging.logInfoIfEnabled(TAG, ex.getMessage(), 6);
	        result = CURRENCY_CONVERSION_RETRIEVAL_ERROR;
	    }
	    return result;
	}


	@Override
	protected Double doInBackground(String... params) {
		// Fails in the background, before any network call, rather than later in onPostExecute.
		if(mConvertedCurrencyListener == null){
			Log.e(TAG, "OnConvertedCurrencyReturned is null.  Please use constructor and set a listener.");
			throw new NullPointerException();
		}
		try {
			// Expects execute(from, to). Fewer than two params throw
			// ArrayIndexOutOfBoundsException, which is not caught.
			String fromCurrency = params[0];
			String toCurrency = params[1];
			Logging.logInfoIfEnabled(TAG, "doInBackground :: Converting from currency "+ fromCurrency +" to currency "+ toCurrency, 4);
			return convert(fromCurrency, toCurrency);
		} catch (IOException e) {
			return CURRENCY_CONVERSION_RETRIEVAL_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Double result) {
		mConvertedCurrencyListener.returnCurrencyConversionRatio(result);
	}
}
