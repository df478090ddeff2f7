/*
 * A thread that resolves the host of each ConnectionSettings in peers, checking each address
 * against a test host from ConnectionChecks. Entries whose host cannot be resolved are removed
 * from the peers list in place, so the caller's list is changed. If none resolve, the fallback
 * peers are added. Interruption is checked before and after each lookup, and when it is seen the
 * thread returns without reporting anything. Otherwise it hands the list back through
 * HeartbeatMonitor.onPeersResolved.
 */
package obtator.jconnection;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

class ResolvePeersTask extends obtator.jutils.NamedThread {
    final List peers;
    final List fallbackPeers;
    final HeartbeatMonitor owner;

    ResolvePeersTask(HeartbeatMonitor owner, String name, List peers, List fallbackPeers) {
        super(name);
        this.owner = owner;
        this.peers = peers;
        this.fallbackPeers = fallbackPeers;
    }

    @Override
    public void run() {
        try {
            String token = ConnectionSettings.getConfigKey();
            InetAddress localHost;
            InetAddress resolved;
            if (token != null)
            {
                if (isInterrupted())
                {
                    ConnectionChecks.logInfo("Omitting DNS resolve result due to interruption.");
                    return;
                }

                ConnectionChecks.logInfo((new StringBuilder()).append("Starting PGL list resolution:").append(ConnectionChecks.describeEndpoints(peers)).toString());
            }

            // The test host is resolved once, before the loop, so every peer is checked against
            // the same address.
            localHost = ConnectionChecks.resolveHijackTestHost();

            for (int size = 0; size < peers.size(); size++)
            {
                Object peer = this;
                if (token != null)
                {
                    if (isInterrupted())
                    {
                        ConnectionChecks.logInfo("Omitting DNS resolve result due to interruption.");
                        return;
                    }
                    peer = peers.get(size);
                }

                try
                {
                    // The lookup can block; the interruption check that follows drops any result
                    // that arrives after the thread was interrupted.
                    resolved = InetAddress.getByName(((ConnectionSettings)peer).getHost());
                    if (isInterrupted())
                    {
                        ConnectionChecks.logInfo("Omitting DNS resolve result due to interruption.");
                        return;
                    }

                    // Any exception other than UnknownHostException thrown here skips the
                    // remaining peers and leaves run through the outer catch.
                    ConnectionChecks.validateResolvedAddress(resolved, localHost);
                }
                catch(UnknownHostException e)
                {
                    ConnectionChecks.logInfo((new StringBuilder()).append("Hot Backup peer resolution failed:").append(peers.get(size)).toString());
                    // Decrementing the index after the removal means the element that shifted into
                    // this slot is checked next instead of being skipped.
                    peers.remove(size);
                    size--;
                }
            }

            if (token != null)
            {
                if (peers.size() == 0)
                {
                    obtator.jutils.Reporter.logWarning("None of end points resolved!");
                    // The fallback peers are added without being resolved or checked.
                    peers.addAll(fallbackPeers);
                }

                if (isInterrupted())
                {
                    ConnectionChecks.logInfo("Omitting DNS resolve result due to interruption.");
                    return;
                }
            }
            // The owner receives the possibly shortened list together with this thread.
            HeartbeatMonitor.onPeersResolved(owner, peers, this);
        }
        catch(Throwable thrown)
        {
            // rethrow throws the original Throwable itself, with its type and stack trace
            // unchanged, so the throw keyword in front of the call is never reached.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions from the helpers leave run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
