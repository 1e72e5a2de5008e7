/*
 * HttpClient connection that differs from DefaultClientConnection only in its response parser.
 * createResponseParser builds a DefaultResponseParser around a PlayerLineParser, so status and
 * header lines from the server are read through that line parser.
 */
package com.evmeria.android.utils.player;

import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.params.HttpParams;

final class PlayerConnection extends DefaultClientConnection
{

    private PlayerConnection()
    {
    }

    /**
     * Package-visible route to the private no-argument constructor; the byte value is ignored.
     */
    PlayerConnection(byte ignored)
    {
        this();
    }

    protected final HttpMessageParser createResponseParser(SessionInputBuffer sessioninputbuffer, HttpResponseFactory httpresponsefactory, HttpParams httpparams)
    {
        return new DefaultResponseParser(sessioninputbuffer, new PlayerLineParser((byte) 0), httpresponsefactory, httpparams);
    }

}
