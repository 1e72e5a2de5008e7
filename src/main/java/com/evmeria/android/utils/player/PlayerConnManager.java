/*
 * Apache HttpClient single-connection manager that swaps in PlayerConnOperator. As a result, each
 * connection it opens reads responses through PlayerConnection's custom line parser.
 */
package com.evmeria.android.utils.player;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

final class PlayerConnManager extends SingleClientConnManager
{

    protected final ClientConnectionOperator createConnectionOperator(SchemeRegistry schemeregistry)
    {
        return new PlayerConnOperator(schemeregistry);
    }

    private PlayerConnManager(HttpParams httpparams, SchemeRegistry schemeregistry)
    {
        super(httpparams, schemeregistry);
    }

    /**
     * The byte argument is unused; it only gives package code a way to reach the private
     * constructor.
     */
    PlayerConnManager(HttpParams httpparams, SchemeRegistry schemeregistry, byte ignored)
    {
        this(httpparams, schemeregistry);
    }

}
