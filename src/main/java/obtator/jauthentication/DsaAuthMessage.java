/*
 * Carries one step of a DSA authentication exchange between peers. deserialize and serialize share
 * one layout: three header ints, the state, a tag, the session id, the challenge and the expected
 * result, then optional fields chosen by state and message version. handle dispatches on state.
 * State 2 prepares the responder and queues a ChallengeTask on the Swing event thread. State 4
 * reports the outcome through the listener. Every path ends by passing a null message to
 * listener.onMessage, and reset returns state to 0 and clears the session id, challenge and
 * expected result.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Reporter;

/**
 * DSA authentication message.
 */
public class DsaAuthMessage
        extends AuthMessage
{
    private static final int
    MAX_STATE = 6;

    /**
     * Message ID for DsaAuthMessage request.
     */
    public static final int
    MSG_ID = 775;

    /**
     * Read only for state 2 at message version 6 or later, and written as the int 1 or 0.
     */
    private boolean
    dsaViaSms;

    /**
     * Step of the exchange; handle acts on 2 (challenge) and 4 (result) and only logs any other
     * value.
     */
    private int
    state = 0;
    private String
    sessionId,
    challenge,
    expectedResult,
    securityCode;

    private String
    extra = null; // when set in state 1, sent with message version 8

    public int getState()
    {
        return state;
    }

    public void setChallenge(String challenge)
    {
        this.challenge = challenge;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
    
    public DsaAuthMessage()
    {}

    /**
     * Delegates to the three-argument constructor and then stores extra, so serialize writes
     * version 8 when state is 1.
     */
    public DsaAuthMessage(int state, String sessionId, String extra, boolean dsaLocalViaSms)
    {
        this(state, sessionId, dsaLocalViaSms);
        this.extra = extra;
    }

    public DsaAuthMessage(int state, String sessionId, boolean dsaViaSms)
    {
        super(sessionId, dsaViaSms);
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
        sessionId = null;
        challenge = null;
        expectedResult = null;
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
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try{
            // The version is kept because it decides which trailing fields follow; for example,
            // version 6 with state 2 reads the security code and then the SMS flag.
            int msgVersion = readInt(bais);
            // These two ints are skipped here; serialize writes MSG_ID and a fixed 1 in these
            // slots.
            readInt(bais);
            readInt(bais);
            state = readInt(bais);
            setTag(readString(bais));
            sessionId = readString(bais);
            challenge = readString(bais);
            expectedResult = readString(bais);
            if( state == 2
                && msgVersion >= 5 )
            {
                securityCode = readString(bais);
                if (msgVersion >= 6)
                {
                    dsaViaSms = readInt(bais) != 0;
                    Reporter.logInfo("dsaViaSms=" + dsaViaSms);
                }
            }
            if( state == 1
                && msgVersion >= 8 )
            {
                extra = readString(bais);
            }
        }
        catch( Exception ex )
        {
            // A failed read is logged, and fields read before the failure keep their new values.
            Reporter.logThrowable(ex);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // serialization
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public byte[] serialize()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2000);
        try {
            // The version is 1 or 8, and it is 8 only when state is 1 with extra set; the gated
            // blocks below test the same thresholds as deserialize.
            int msgVersion = nextState();
            writeInt(baos, msgVersion);
            writeInt(baos, MSG_ID);
            // Fixed value in the slot that deserialize reads and discards.
            writeInt(baos, 1);
            writeInt(baos, state);
            writeString(baos, getName());
            writeString(baos, sessionId);
            writeString(baos, challenge);
            writeString(baos, expectedResult);
            if( state == 2
                && msgVersion >= 5 )
            {
                writeString(baos, securityCode);
                if (msgVersion >= 6)
                {
                    final int dsaOrSmsBit = dsaViaSms ? 1 : 0;
                    writeInt(baos, dsaOrSmsBit);
                }
            }
            if( state == 1
                && msgVersion >= 8 )
            {
                writeString(baos, extra);
            }
        } catch (Exception e) {
        }
        // If a write throws, the exception is dropped and whatever bytes were already written are
        // returned.
        return baos.toByteArray();
    }

    // message version to write: 8 when extra is sent in state 1, else 1
    private int nextState()
    {
        // Example: state 1 with extra "x" gives max(1, 8) = 8, while state 1 with extra null, or
        // any other state, stays at 1.
        int version = 1;
        if (state == 1 && extra != null)
        {
            version = Math.max(version, 8);
        }
            
        return version;
    }
    

    ///////////////////////////////////////////////////////////////////////////
    // message handling
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handle(final int connId, final Session session,
            final ResultListener listener, final Responder responder,
            final Context context)
            throws Exception
    {
        AuthMessage msg = null;

        switch (state)
        {
            case 2: // challenge
                Reporter.logInfo("Received CHALLENGE");

                // This runs on the calling thread, so it completes before the queued ChallengeTask
                // starts.
                responder.prepare();

                // handled on the Swing event thread
                SwingUtilities.invokeLater(new ChallengeTask(this, connId, session, listener, responder, context));

                break;

            case 4: // result
                Reporter.logInfo("Received Result");

                // The checks run in order: PASSED is only logged, then a non-empty challenge is
                // sent as status text, then FAILED sends a fixed message. Any other result with an
                // empty challenge reports nothing.
                if ("PASSED".equals(expectedResult))
                {
                    Reporter.logInfo("Passed token authentication.");
                }
                else if (challenge != null && challenge.length() > 0)
                {
                    listener.onStatus(connId, challenge);
                }
                else if ("FAILED".equals(expectedResult))
                {
                    final String errStr = "Failed token authentication.";

                    Reporter.logInfo(errStr);

                    listener.onStatus(connId, "incorrect security code");
                }

                msg = null;

                break;

            default:
                Reporter.logInfoText("Received unknown msg id " + state);
        } // end of switch

        // msg is null on every path, so the listener always receives null here.
        listener.onMessage(connId, msg);
    }

    /**
     * Package-level read access to private fields for other classes in this package.
     */
    static String sessionIdOf(DsaAuthMessage msg)
    {
        return msg.sessionId;
    }

    static boolean dsaViaSmsOf(DsaAuthMessage msg)
    {
        return msg.dsaViaSms;
    }
}
