/*
 * Runs HTTP requests off the UI thread. Each JSONObject passed to execute carries its target in a
 * "url" key, the remaining fields become the JSON body for POST, and Gson parses the reply into a
 * ResponseMovilDomain. The constructor fixes the HTTP verb for the whole task. onPostExecute then
 * reports back on the UI thread: it calls onRequestDone only for a response whose code is 1, and
 * onRequestFail for everything else, including the code-0 responses built here when connecting,
 * reading or parsing fails.
 */
package com.ixnolia.api.appseduc.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.interfaces.HttpClientRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientAsyncTask extends AsyncTask<JSONObject, Void, ResponseMovilDomain>
{
    private HttpClientRequest httpClientRequest;
    /**
     * Compared case-sensitively with "POST" to decide whether a body is written; any other value
     * only sets the request method.
     */
    private String method;

    private static final String TAG = "FLUSH-DBG";

    public HttpClientAsyncTask(String method, HttpClientRequest httpClientRequest)
    {
        this.method = method;
        this.httpClientRequest = httpClientRequest;
    }

    @Override
    protected ResponseMovilDomain doInBackground(JSONObject... params)
    {
        ResponseMovilDomain contentServer = null;
        // Each parameter triggers its own request, but only the last result is returned; with no
        // parameters the result stays null and reaches onRequestFail as null.
        for (JSONObject jsonObject : params) {
            contentServer = getResultFromServer(jsonObject);
        }
        return contentServer;
    }

    @Override
    protected void onPostExecute(ResponseMovilDomain objectResponse)
    {
        super.onPostExecute(objectResponse);
        if (objectResponse != null && objectResponse.getCode() == 1)
        {
            httpClientRequest.onRequestDone(objectResponse);
        }
        else
        {
            httpClientRequest.onRequestFail(objectResponse);
        }
    }

    private ResponseMovilDomain getResultFromServer(JSONObject jsonRequest)
    {
        ResponseMovilDomain responseMovilDomain;

        String sUrl = null;

        InputStream inStream = null;
        String strResponse = null;

        try
        {
            if (jsonRequest.has("url"))
            {
                sUrl = jsonRequest.getString("url");
            }

            if (sUrl != null)
            {
                // The key is removed from the caller's object before it is serialized, so the URL
                // is not sent in the body; the caller's object stays changed afterwards.
                jsonRequest.remove("url");

                HttpURLConnection urlConnection = (HttpURLConnection) new URL(sUrl).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod(method);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                if(method.contentEquals("POST"))
                {
                    Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    writer.write(jsonRequest.toString());
                    writer.close();
                }

                // HttpURLConnection throws IOException here for error status codes, so those land
                // in the catch and are reported as a connection failure.
                inStream = urlConnection.getInputStream();
                StringBuilder responseBuilder = new StringBuilder();

                if (inStream != null)
                {
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(inStream));

                    String inputLine;
                    while ((inputLine = streamReader.readLine()) != null)
                    {
                        // readLine drops line terminators, so a multi-line reply is joined into
                        // one string, which does not affect JSON parsing.
                        responseBuilder.append(inputLine);
                    }

                    if (responseBuilder.length() > 0)
                    {
                        strResponse = responseBuilder.toString();
                    }
                }
            }
        }
        catch (JSONException | IOException jsonEx)
        {
            Log.d("LOG-MSJ", "Error:"+jsonEx.getMessage());
            // Setting empty text sends the code below to the "could not connect" response.
            strResponse = "";
        }
        catch (Exception ex)
        {
            Log.d("LOG-MSJ", "Error:"+ex.getMessage());
        }

        // A missing "url" key, an empty body or any caught exception leaves strResponse null or
        // empty, which gives a code-0 connection-failure response; only non-empty text reaches
        // Gson.
        if (strResponse != null && !strResponse.isEmpty())
        {
            try
            {
                Gson gson = new Gson();
                responseMovilDomain = gson.fromJson(strResponse, ResponseMovilDomain.class);
            }
            catch (Exception jsonEx)
            {
                responseMovilDomain = new ResponseMovilDomain("Error al leer los datos recibidos desde el servidor", 0);
            }
        }
        else
        {
            responseMovilDomain = new ResponseMovilDomain("No se pudo conectar al servidor", 0);
        }

        return responseMovilDomain;
    }


}
