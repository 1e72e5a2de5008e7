/*
 * Connection operator that makes HttpClient create PlayerConnection objects in place of the
 * default connection type. Socket and scheme handling stay as inherited from
 * DefaultClientConnectionOperator.
 */
package com.evmeria.android.utils.player;

import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

final class PlayerConnOperator extends DefaultClientConnectionOperator
{

    public final OperatedClientConnection createConnection()
    {
        return new PlayerConnection((byte) 0);
    }

    public PlayerConnOperator(SchemeRegistry schemeregistry)
    {
        super(schemeregistry);
    }
}
