/*
 * Carries a token authentication step. deserialize reads three ignored header ints, the state, a
 * tag, the token and the expected token in the same order that serialize writes them, with version
 * 1. handle acts only on state 2, reporting the result through the listener, and then always
 * passes a null message to onMessage.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.Reporter;

/**
 * Token authentication message.
 */
public class TokenAuthMessage
        extends AuthMessage
{
    /**
     * Message ID for TokenAuthMessage request.
     */
    public static final int MSG_ID = 774;

    /**
     * Only 2 (result) is handled; any other value is logged as unknown.
     */
    private int
    state = 0;

    /**
     * In the result step, handle treats a non-empty token as status text and expectedToken as the
     * PASSED or FAILED outcome.
     */
    private String
    token,
    expectedToken;

    public void setToken( String token )
    {
        this.token = token;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public TokenAuthMessage()
    {}

    public TokenAuthMessage( int state, String sessionId, boolean dsaViaSms )
    {
        super( sessionId, dsaViaSms );
        this.state = state;
    }

    @Override
    public int getType()
    {
        return MSG_ID;
    }

    @Override
    public void reset()
    {
        super.reset();
        state = 0;
        token = null;
        expectedToken = null;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // deserialization
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void deserialize(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( data );
        try{
            // The version, message id and fixed int are read only to advance the stream. A read
            // failure is swallowed, leaving later fields unchanged.
            readInt(bais);
            readInt(bais);
            readInt(bais);
            state = readInt( bais );
            setTag( readString( bais ) );
            token = readString(bais);
            expectedToken = readString(bais);
        }
        catch( Exception ex )
        {
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // serialization
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public byte[] serialize()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream( 2000 );
        try {
            // The version is always 1, and the third int is always 1, matching the slots that
            // deserialize skips.
            writeInt(baos, 1); // msgVersion
            writeInt(baos, MSG_ID);
            writeInt( baos, 1 );
            writeInt( baos, state );
            writeString( baos, getName() );
            writeString(baos, token);
            writeString(baos, expectedToken);
        } catch (Exception e) {
        }
        // On a write failure the bytes written so far are returned.
        return baos.toByteArray();
    }

    ///////////////////////////////////////////////////////////////////////////
    // message handling
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handle( final int connId, final Session session,
            final ResultListener listener, final Responder responder,
            final Context context )
            throws Exception
    {
        AuthMessage msg = null;

        switch( state )
        {
            case 2: // result
                Reporter.logInfo( "Received Result" );

                // PASSED is only logged; otherwise a non-empty token is reported as status, and
                // FAILED with an empty token sends a fixed message.
                if ( "PASSED".equals(expectedToken) )
                {
                    final String passStr = "Passed token authentication.";

                    Reporter.logInfo( passStr );
                }
                else if( getToken() != null
                    && getToken().length() > 0 )
                {
                    listener.onStatus( connId, getToken() );
                }
                else if ( "FAILED".equals(expectedToken) )
                {
                    final String errStr = "Failed token authentication.";

                    Reporter.logInfo( errStr );

                    listener.onStatus( connId, "incorrect security code" );
                }

                msg = null;

                break;
            default:
                Reporter.logInfoText( "Received unknown msg id " + state );
        } // end of switch

        // msg is never reassigned to a non-null value, so onMessage always gets null.
        listener.onMessage( connId, msg );
    }
}
