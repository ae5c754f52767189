package com.ibm.CORBA.iiop;

import com.ibm.CORBA.ras.ORBRas;
import com.ibm.CORBA.ras.Trc;
import com.ibm.jtc.orb.map.Cache;
import com.ibm.jtc.orb.map.CacheFactories;
import com.ibm.jtc.orb.map.MapFactories;
import com.ibm.rmi.iiop.CDRReader;
import com.ibm.rmi.io.ValueHandlerPool;
import com.ibm.rmi.util.ClassCache;
import com.ibm.rmi.util.JDKBridge;
import com.ibm.rmi.util.JDKClassLoader;
import com.ibm.rmi.util.MPIdentityHashMap;
import com.ibm.rmi.util.ProxyUtil;
import com.ibm.rmi.util.Utility;

import java.io.NotSerializableException;
import java.lang.reflect.Field;
import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.ServerException;
import java.rmi.UnexpectedException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.management.remote.rmi.RMIConnector;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;
import javax.rmi.CORBA.UtilDelegate;
import javax.rmi.CORBA.ValueHandler;
import javax.transaction.InvalidTransactionException;
import javax.transaction.TransactionRequiredException;
import javax.transaction.TransactionRolledbackException;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INVALID_TRANSACTION;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TRANSACTION_REQUIRED;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.UnknownException;

/**
 * UtilDelegateImpl provides a set of convenience methods for use by the
 * rmi-iiop implementation. It is accessible to CORBA object implementations
 * via javax.rmi.CORBA.Util.
 */
public class UtilDelegateImpl implements UtilDelegate
{
    private static final String CLASS = UtilDelegateImpl.class.getName();

    /**
     * Thread to keep the JVM alive while there are exported servants.
     */
    private static KeepAlive keepAlive = null;

    /**
     * Cache mapping exported remote targets to tie objects.
     */
    private static MPIdentityHashMap exportedServants
        = new MPIdentityHashMap(31);

    /**
     * Transient cache of the number of exported servants. When this goes
     * from 0 to 1, we need start the keep alive thread. When it goes back from
     * 1 to 0, we can stop the keep alive thread
     */
    private static int exportedServantsCount = 0;


    /**
     * Provide access to a global cache containing mappings between
     * classes and codebase values.
     */
    private static final Cache codeBaseCache =
        CacheFactories.PLAIN.create(MapFactories.WEAK);

    /**
     * Private object for storing in the codebaseCache to represent that the
     * codebase for a given object was null.
     */
    private static final String NULL_VALUE = "NULL_VALUE";

    /**
     * Placeholder class used when the JMX proxy stub class cannot be
     * obtained.
     */
    private static final Class JMX_CLASSLOADER_HACK_UNAVAILABLE =
        new Object(){}.getClass();

    /**
     * Handle on the proxy stub class held in a private field of
     * javax.management.remote.rmi.RMIConnector, read via reflection.
     * The local-only stub optimization is disabled for stubs of this class.
     */
    private static final Class JMX_CLASSLOADER_HACK =
        (Class)AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                try {
                    final Field temp =
                        RMIConnector.class.getDeclaredField("proxyStubClass");
                    temp.setAccessible(true);
                    return temp.get(null);
                } catch (Exception e) {
                    Trc.ffdc(e, CLASS, "static initializer");
                    // Falls back to a placeholder instead of null so the field is always set. The
                    // check in isLocal then matches nothing.
                    return JMX_CLASSLOADER_HACK_UNAVAILABLE;
                }
            }
        });

    public UtilDelegateImpl() {
        // Each construction replaces the static instance used by doPassByReference. Before any
        // construction, that method returns false.
        utilDelegate = this;
    }

    /**
     * Method to create a RemoteException from a standard
     * CORBA system exception. This method can be used by
     * dynamic stubs to map CORBA standard exceptions onto
     * RemoteException or one of its subclasses defined
     * in the java.rmi and
     * java.transaction packages.
     */
    public final RemoteException mapSystemException(SystemException ex)
    {
        if (ex instanceof UnknownException) {
            Throwable orig = ((UnknownException) ex).originalEx;
            if (orig instanceof Error) {
                return new ServerError("Error occurred in server thread",
                                       (Error)orig);
            } else if (orig instanceof RemoteException) {
                return new ServerException("RemoteException occurred in " +
                                           "server thread", (Exception)orig);
            } else if (orig instanceof RuntimeException) {
                // Resets the stack trace to the current thread before rethrowing. The server-side
                // trace is lost. This branch throws rather than returns, so callers must expect
                // unchecked exceptions from this method.
                orig.fillInStackTrace();
                throw (RuntimeException)orig;
            } else if (orig instanceof Exception) {
                return new UnexpectedException("Exception occurred in " +
                                               "server thread",
                                               (Exception)orig);
            } else {
                return new RemoteException("Throwable occurred in " +
                                           "server thread", orig);
            }
        } else
        {
            //special cases: COMM_FAILURE, INV_OBJREF,
            // NO_PERMISSION, MARSHAL, OBJECT_NOT_EXIST, TRANSACTION_REQUIRED,
            // TRANSACTION_ROLLEDBACK, INVALID_TRANSACTION.
            String sysExClzName = ex.getClass().getName();
            // Keeps the simple class name, e.g. "org.omg.CORBA.MARSHAL" gives "MARSHAL". With no
            // dot, lastIndexOf returns -1 and the whole name is kept.
            String exName =
                sysExClzName.substring(sysExClzName.lastIndexOf('.') + 1);

            // construct the error message
            String CORBAmessage;
            switch (ex.completed.value()) {
            case CompletionStatus._COMPLETED_YES:
                CORBAmessage = "Yes";
                break;
            case CompletionStatus._COMPLETED_NO:
                CORBAmessage = "No";
                break;
            // Reached for COMPLETED_MAYBE and any other value.
            default:
                CORBAmessage = "Maybe";
                break;
            }
            // E.g. a MARSHAL with minor 255 completed NO gives "CORBA MARSHAL 0xff No". A negative
            // minor prints as eight hex digits.
            String msg = "CORBA " + exName + " 0x" +
                Integer.toHexString(ex.minor) + " "
            + CORBAmessage;

            RemoteException rex = null;
            // instanceof checks, so a subclass of a listed exception takes the first branch that
            // matches it.
            if (ex instanceof COMM_FAILURE) {
                rex = new java.rmi.MarshalException(msg, ex);
            } else if (ex instanceof INV_OBJREF) {
                    rex = new NoSuchObjectException(msg);
                    ((NoSuchObjectException) rex).detail = ex;
            } else if (ex instanceof NO_PERMISSION) {
                rex = new AccessException(msg, ex);
            } else if (ex instanceof MARSHAL) {
                rex = new java.rmi.MarshalException(msg, ex);
            } else if (ex instanceof OBJECT_NOT_EXIST) {
                rex = new NoSuchObjectException(msg);
                ((NoSuchObjectException) rex).detail = ex;
            } else if (ex instanceof TRANSACTION_REQUIRED) {
                rex = new TransactionRequiredException(msg);
                ((TransactionRequiredException) rex).detail = ex;
            } else if (ex instanceof TRANSACTION_ROLLEDBACK) {
                rex = new TransactionRolledbackException(msg);
                ((TransactionRolledbackException) rex).detail = ex;
            } else if (ex instanceof INVALID_TRANSACTION) {
                rex = new InvalidTransactionException(msg);
                ((InvalidTransactionException) rex).detail = ex;
            } else if (ex instanceof BAD_PARAM) {
                Exception orig = ex;
                // One specific minor code gets a NotSerializableException as the cause. Every
                // other BAD_PARAM keeps the system exception as the cause.
                if (ex.minor == 1330446342) {
                    orig = new NotSerializableException(ex.getMessage());
                }
                rex = new java.rmi.MarshalException(msg,orig);
            } else {
                // Check to see if the extra hook provides a mapping
                try {
                    // Everything not listed above goes to the subclass hook. Any Throwable from
                    // the hook except ThreadDeath is logged and falls back to a plain
                    // RemoteException. ThreadDeath is rethrown so a thread stop still ends the
                    // thread.
                    rex = mapSystemExceptionExtra(msg, ex);
                } catch (Throwable t) {
                    // if there was a problem with the map system exception extra
                    // at least attempt to supply a logger entry before trying to
                    // continue
                    if (t instanceof ThreadDeath) throw (ThreadDeath)t;
                    else if (t instanceof Exception) {
                        ORBRas.orbTrcLogger.exception(4104L,
                            this, "mapSystemException:315",
                            (Exception) t);
                    } else {
                        ORBRas.orbTrcLogger.trace(4104L,
                            this, "mapSystemException:319", t.getMessage(), t);
                    }
                }
                // A mapping from the hook always gets its detail replaced with the original system
                // exception.
                if (rex == null) {
                    rex = new RemoteException(msg, ex);
                } else
                    rex.detail = ex;
            }
            return rex;
        }
    }

    /**
     * Allows a subclass to extend the set of CORBA system exceptions that
     * map.
     *
     * @param msg the message to use to preload the exception that's returned.
     * @param ex the system exception to be mapped.
     *
     * @return a mapping for the system exception provided, or null if it
     *          doesn't provide the mapping.
     */
    protected RemoteException mapSystemExceptionExtra(String msg, SystemException ex) {
        // With the default hook, every unlisted system exception becomes a plain RemoteException.
        return null;
    }

    public final void writeAny(OutputStream out, Object obj)
    {
        // CDR streams write the value directly. Other streams go through an Any built below.
        if (out instanceof com.ibm.rmi.iiop.CDROutputStream) {
            ((com.ibm.rmi.iiop.CDROutputStream) out).writeAnyOpt(obj);
        }

        else {
            // generic output stream
            org.omg.CORBA.ORB orb = out.orb();
            Any any = orb.create_any();
            // Branching uses the result of autoConnect, while the error below names the class of
            // the original obj.
            Object objy = Utility.autoConnect(obj, orb, false);
            // Null writes an Any that carries only a type code and no value.
            if (objy == null) {
                // No value to insert; only the type code is set.
                any.type(com.ibm.rmi.corba.TypeCodeImpl.get_primitive_tc(32));
            }
            else if (objy instanceof org.omg.CORBA.Object) {
                any.insert_Object((org.omg.CORBA.Object)objy);
            }

            else if (objy instanceof java.io.Serializable) {
                any.insert_Value((java.io.Serializable)objy);
            }

            else {
                Utility.throwNotSerializableForCorba(obj.getClass().getName());
            }
            out.write_any(any);
        }
    }

    public final Object readAny(InputStream in)
    {
        if (in instanceof CDRReader) {
            return ((CDRReader) in).readAnyOpt();
        }

        else {
            // generic input stream
            Any any = in.read_any();
            if (any.type().kind().value() == TCKind._tk_objref) {
                return any.extract_Object();
            } else {
                return any.extract_Value();
            }
        }
    }

    /**
     * Writes a remote object reference.
     */

    public void writeRemoteObject(OutputStream out, Object obj)
    {

        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.entry(4100L, this, "writeRemoteObject:443", obj       );}

        obj = Utility.autoConnect(obj, out.orb(), false);
        out.write_Object((org.omg.CORBA.Object)obj);

        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.exit(4100L, this, "writeRemoteObject:451", obj       );}
    }

    // implements javax.rmi.CORBA.Util apis
    /**
     * Write object defined as abstract interface
     */
    public final void writeAbstractObject(OutputStream out, Object obj)
    {

        // An INV_OBJREF from autoConnect is only traced. obj then keeps its unconverted value and
        // is still written as an abstract interface.
        try {
            obj = Utility.autoConnect(obj, out.orb(), false);
        } catch (org.omg.CORBA.INV_OBJREF ex) {
            if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.trace(4112L, this, "writeAbstractObject475", "write object is not an exported RMI/IDL implementation"); }
        }

        ((org.omg.CORBA_2_3.portable.OutputStream)out)
            .write_abstract_interface(obj);
    }

    /**
     * Package private api
     * This is the basic Tie registration method used by the RMI runtime.
     * The User does not normally need to call this method explicitly.
     */
    public final void registerTarget(Tie tie, Remote target)
    {
        Trc.begin2(Trc.clz(tie), Trc.clz(target), CLASS, "registerTarget:494");
        // Per-target lock. Only the first registration sets the target on a tie, stores it and
        // counts it. A later call for the same target, even with a different tie, leaves the
        // first tie in place.
        synchronized(exportedServants.getLockObject(target)) {
            if ( null == (Tie)exportedServants.get(target) ) {
                tie.setTarget(target);
                exportedServants.put(target, tie);
                incrementExportedServantsCount();
            }
        }
        Trc.complete(CLASS, "registerTarget:505");
    }

    /* used to convert value to a storeable value for codeBaseCache */
    private final static Object valueToStoredValue(Object value) {
        // The cache cannot tell a stored null from an unfilled entry, so a null codebase is stored
        // as this marker.
        return (value == null) ? NULL_VALUE : value;
    }

    /* used to convert storedValue from codeBaseCache back to a value */
    private final static Object storedValueToValue(Object storedValue) {
        // Compares by reference with the marker constant, not by string content.
        return (storedValue == NULL_VALUE) ? null : storedValue;
    }

    /**
     * Package private api
     * This is the basic Tie unregistration method used by the RMI runtime.
     * The User does not normally need to call this method explicitly.
     */
    public final void unexportObject(Remote target)
    throws NoSuchObjectException
    {
        Trc.begin1(target == null ? null : target.getClass(), CLASS, "unexportObject:527");
        Tie tie = null;
        try {
            // Removal and deactivate happen under the same per-target lock as registerTarget and
            // getTie. The tie is removed first, so a deactivate failure still leaves the target
            // unexported.
            synchronized(exportedServants.getLockObject(target)){
                tie = (Tie)exportedServants.remove(target);
                if ( null != tie ) {
                    tie.deactivate();
                }
            }
        }
        catch ( org.omg.CORBA.BAD_OPERATION bop ) {
            Trc.warn(bop, CLASS, "unexportObject:538");
        }
        catch ( org.omg.CORBA.BAD_INV_ORDER bio ) {
            Trc.warn(bio, CLASS, "unexportObject:541");
        }
        catch ( org.omg.CORBA.OBJ_ADAPTER oba ) {
            Trc.warn(oba, CLASS, "unexportObject:544");
        }
        catch ( org.omg.CORBA.OBJECT_NOT_EXIST one ) {
            Trc.warn(one, CLASS, "unexportObject:547");
        }
        // Not registered: the count is left unchanged and NoSuchObjectException is thrown.
        if ( null == tie ) {
            String err = "Tried to unexport an non-exported object: " +
                target.getClass() + "@" +
                System.identityHashCode(target);
            Trc.ffdc(err, CLASS, "unexportObject:552");
            throw new NoSuchObjectException(err);
        }
        decrementExportedServantsCount();
        Trc.complete(CLASS, "unexportObject:557");
    }

    private void incrementExportedServantsCount() {
        // The class lock guards both the counter and the keepAlive field. The thread is started
        // only on the 0 to 1 transition.
        synchronized (UtilDelegateImpl.class) {
            exportedServantsCount++;
            if ( exportedServantsCount == 1 ){
                startKeepAliveThread();
            }
        }
    }

    private void decrementExportedServantsCount() {
        // Stopped only on the 1 to 0 transition, under the same lock used for starting.
        synchronized (UtilDelegateImpl.class) {
            exportedServantsCount--;
            if ( exportedServantsCount == 0 ) {
                stopKeepAliveThread();
            }
        }
    }

    public Tie getTie(Remote target) {
        synchronized(exportedServants.getLockObject(target)){
            return (Tie)exportedServants.get(target);
        }
    }


    /**
     * Package private api.
     * This api is used to create a valuehandler delegate for ibm iiop
     * object serialization.
     */
    public final ValueHandler createValueHandler()
    {
        return ValueHandlerPool.createValueHandler();
    }

    /**
     * This method returns the codebase url for the given class.
     *
     * @return String codebase url.
     */
    public String getCodebase(final Class clz)
    {
        Object codebase = null;

        // A null class yields a null codebase and touches no cache.
        if (clz != null) {
            Object storedCodebase = codeBaseCache.get(clz);
            // A FutureEntry is filled once under its own lock, so concurrent callers for one class
            // compute the codebase only once. A value already resolved skips the lock.
            if (storedCodebase instanceof Cache.FutureEntry) {
                Cache.FutureEntry entry = (Cache.FutureEntry) storedCodebase;
                synchronized (entry) {
                    storedCodebase = entry.get();
                    if (storedCodebase == null) {

                        // Compute the codebase and store it in the entry
                        storedCodebase = entry.get(
                                                   valueToStoredValue(JDKBridge.getCodebase(clz)));
                    }
                }
            }

            codebase = storedValueToValue(storedCodebase);
        }

        Trc.info("codebase for ", clz, ": ", codebase, CLASS, "getCodebase:631");

        return (String)codebase;
    }


    /**
     * This method loads the class named 'name'. The codebase url can
     * be specified by 'codebase'; it is ignored when JDKBridge reports
     * use-codebase-only. If 'sender' is not null,
     * use the 'sender' class loader, if the codebase class can not be found.
     *
     * @return Class if successfull.
     */
    public Class loadClass(final String name, final String codebase,
                           final ClassLoader sender) throws ClassNotFoundException
    {
        Trc.begin2(name, codebase, CLASS, "loadClass:651");

        // Search order: latest user-defined loader, then the codebase (ignored when
        // useCodebaseOnly is set), then the sender's loader. The first non-null result wins.
        Class clz = null;

        // Look for it first with the latest user-defined loader

        clz = ClassCache.get(name, latestUserDefinedLoader());

        if ( null == clz ) {
            //
            // Now we do the remainder of the search as normal --
            // first, if allowed, look for remote copy.
            //

            clz = ClassCache.get(name,
                                 JDKBridge.useCodebaseOnly() ?
                                 null : codebase);

            //
            // Last, use sender's loader.
            //
            if ( null == clz && null != sender ){
                clz = ClassCache.get(name, sender);
            }

            // Thrown only after all available lookups fail. A null sender just skips the last
            // step.
            if ( null == clz ) {
                throw new ClassNotFoundException(name);
            }

        }

        Trc.complete(clz, CLASS, "loadClass:667");

        return clz;
    }

    /**
     * Resolved once in the static block under doPrivileged. latestUserDefinedLoader reuses it on
     * every loadClass.
     */
    private static JDKClassLoader.LoaderRetriever latestLoaderRetriever = null;

    static {
        // To find the latest user-defined class loader
        latestLoaderRetriever = (JDKClassLoader.LoaderRetriever)
            AccessController.doPrivileged(JDKClassLoader.getLatestLoaderRetrieverAction);
    }

    private static ClassLoader latestUserDefinedLoader() {
        return latestLoaderRetriever.get();
    }

    /**
     * This returns true if stub is local.
     *
     * @return boolean true if stub is local.
     */
    public final boolean isLocal(Stub s)
    throws RemoteException
    {
        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.entry(4100L, this, "isLocal:702",s == null ? null : s.getClass());}
        try {
            // Class identity test. If the reflective read failed, the field holds a private
            // anonymous class that no stub can have, so this branch never matches. A null stub
            // throws NullPointerException here, which the catch below does not handle.
            if (s.getClass() == JMX_CLASSLOADER_HACK) {
                Trc.info("Disabling local stub for jmx hack", CLASS, "isLocal:708");
                // Stubs of the JMX proxy stub class always report non-local, so their calls never
                // take the local-only path.
                return false;
            } else {
                boolean isLocal = s._is_local();
                if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.exit(4100L, this, "isLocal:717", String.valueOf(isLocal));}
                return isLocal;
            }
        } catch (org.omg.CORBA.SystemException ex) {
            ORBRas.orbTrcLogger.exception(4104L, this, "isLocal:725", ex);
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * This method wraps a system exception as a remote exception.
     *
     * @return RemoteException
     */
    public final RemoteException wrapException(java.lang.Throwable e)
    {
        if (e instanceof SystemException)
        {
            return mapSystemException((SystemException) e);
        }
        else if (e instanceof Error)
        {
            return new ServerError("Error occurred in server thread",
                                   (Error) e);
        }
        else if (e instanceof RemoteException)
        {
            return new ServerException("RemoteException occurred in " +
                                       "server thread", (Exception) e);
        }
        else if (e instanceof RuntimeException)
        {
            // Unchecked exceptions are rethrown unwrapped, the same as in mapSystemException.
            throw (RuntimeException) e;
        }
        else
        {
            // Only the text from toString is kept. The original is not attached as a cause.
            return new UnexpectedException(e.toString());
        }
    }

    /**
     * Check if the orb is the colocated copy orb
     */
    private boolean isCopyByProxy(org.omg.CORBA.ORB orb)
    {
        // False unless the ORB is this implementation's ORB and has a proxy servant. The copy
        // methods skip copying only when the servant's typeMismatch flag is set.
        boolean typeMismatch = false;
        if (orb instanceof com.ibm.rmi.corba.ORB)
        {
            com.ibm.rmi.corba.ORB rmiorb = (com.ibm.rmi.corba.ORB) orb;
            ServantObject servant = rmiorb.getProxyServantInvoke();
            if (servant != null)
            {
                typeMismatch = servant.typeMismatch;
            }
        }
        return typeMismatch;
    }

    /**
     * This method copies the given array of objects.
     *
     * @return Object[]
     */
    public final Object[] copyObjects(Object obj[], org.omg.CORBA.ORB orb)
    throws RemoteException
    {
        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.entry(4100L, this, "copyObjects:798");}
        // A null array or ORB is rejected. copyObject below accepts a null object and only
        // requires the ORB.
        if (obj == null || orb == null) {
            throw new NullPointerException("Null reference encountered in copyObjects (1)");
        }

        // When copying is skipped, the caller gets back the same array instance, not a copy.
        Object result[] = obj;
        if (!isCopyByProxy(orb))
        {
            result = ProxyUtil.copyObjects(obj, orb, null, null, null);
        }
        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.exit(4100L, this, "copyObjects:812");}
        return result;
    }

    /**
     * This method copies the given obj.
     *
     * @return Object
     */
    public final Object copyObject(Object obj, org.omg.CORBA.ORB orb)
    throws RemoteException
    {
        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.entry(4100L, this, "copyObject:838",obj == null ? null : obj.getClass());}
        if (orb == null) {
            throw new NullPointerException("Null reference encountered in copyObjects (2)");
        }

        Object result = obj;
        if (!isCopyByProxy(orb)) {
            result = ProxyUtil.copyObject(obj, orb, null, null, null);
        }
        if (ORBRas.isTrcLogging) {ORBRas.orbTrcLogger.exit(4100L, this, "copyObject:853");}
        return result;
    }

    /**
     *
     * Method to check that if the object has to be passed by reference
     * or not. If true, the object is passed by reference.
     *
     */
    protected boolean passByReference(Object obj, org.omg.CORBA.ORB orb) {
        if( orb instanceof com.ibm.rmi.corba.ORB) {
            // Other ORBs always pass by value.
            return ((com.ibm.rmi.corba.ORB)orb).noLocalCopies();
        } else {
            return false;
        }
    }

    /**
     * Starts the keep alive thread in the UtilDelegate class.
     * If a thread is already active, an ffdc entry is recorded instead.
     */
    protected void startKeepAliveThread() {
        // Reached only through incrementExportedServantsCount, which holds the class lock. The
        // thread is created inside doPrivileged, so construction runs with this class's own
        // permissions rather than the callers'.
        if (keepAlive == null){
            keepAlive = (KeepAlive)AccessController.doPrivileged(
                                                                 new PrivilegedAction() {
                                                                     public Object run() {
                                                                         return new KeepAlive();
                                                                     }
                                                                 }
                                                                 );
            keepAlive.start();
        } else {
            // We shouldn't have reached this condition
            Trc.ffdc("Keep alive thread already (unexpectedly) active", CLASS, "startKeepAliveThread:908");
        }
    }

    /**
     * If needed, stops the keepAlive thread in the UtilDelegate class.
     * This must be called if we get to a zero count of exported servants.
     */
    protected void stopKeepAliveThread() {
        if (keepAlive == null) {
            // We shouldn't have reached this condition
            Trc.ffdc("No active keep alive thread found", CLASS, "stopKeepAliveThread:922");
        } else {
            // Clearing the field after quit lets the next 0 to 1 transition start a fresh thread.
            keepAlive.quit();
            keepAlive = null;
        }
    }

    //************************** DIAGNOSTIC API's *****************************

    private static UtilDelegateImpl utilDelegate = null;

    /**
     * For diagnostic access to the internal implementation class only.
     */
    public static boolean doPassByReference(Object obj, org.omg.CORBA.ORB orb) {
        if (utilDelegate != null) {
            return utilDelegate.passByReference(obj, orb);
        }

        return false;
    }

    public String getExportedServantsListing() {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter writer = new java.io.PrintWriter(sw);
        writer.print("Currently exported servants map:");
        writer.print(exportedServants.toString());
        return sw.toString();
    }


} // class UtilDelegateImpl
