/*
 * Reads a raw resource fully into a string through the context held by UserSession, so that
 * context must be available before any call.
 */
package com.ellelor.dongdong.filter;

import com.ellelor.dongdong.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {

    public static String readRawResource(int res){
        final InputStream inputStream = UserSession.getContext().getResources().openRawResource(res);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        final StringBuilder body = new StringBuilder();

        try{
            while ((nextLine = bufferedReader.readLine()) != null)
            {
                body.append(nextLine);
                // A newline follows every line, including the last, so line-based source such as
                // shader code keeps its line breaks.
                body.append('\n');
            }
        }
        catch (IOException e)
        {
            // A read error returns null; the finally block still closes the buffered reader, which
            // closes the wrapped stream too.
            return null;
        }
        finally
        {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
        return body.toString();
    }
}
