package com.ixvolix.api.state;

import java.awt.Component;
import java.awt.Window;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Saving and restoring GUI states for any *NIX, Windows and OS-X systems.
 *
 */
public final class State {

    private String userHome = null;
    private File directory = null;
    private final File unspecifiedFile = new File("unspecified");
    private String osid = null;
    private String applicationId = null;
    private String vendorId = null;
    private Object property = null;
    private Component component = null;

    /**
     * Constructor for the State object.
     *
     * @param component the GUI component
     * @exception IOException
     */
    public State(Component component) throws IOException {
        this(component, null, null);
    }

    /**
     * Constructor for the State object.
     *
     * @param component the GUI component
     * @param applicationId the application ID
     * @param vendorId the vendor ID
     * @exception IOException
     */
    public State(Component component, String applicationId, String vendorId) throws IOException {
        // set default system properties
        userHome = System.getProperty("user.home");
        // Upper-cased once so the platform checks in getDirectory can use plain substring matches.
        osid = System.getProperty("os.name").toUpperCase();

        if (component != null) {
            this.component = component;
        } else {
            // A null component is rejected here because the default application ID is taken from
            // its class name.
            throw new IOException("component must be not null");
        }

        this.applicationId = applicationId;
        this.vendorId = vendorId;

        // The default ID is the simple class name, e.g.
        // "com.ixvolix.api.tools.browser.ProviderBrowser" gives "ProviderBrowser", so session files
        // become "<resourceID>.ProviderBrowser".
        if ((applicationId == null) || (applicationId.equals(""))) {
            String className = component.getClass().getName();
            int idx = className.lastIndexOf(".");

            if (idx != -1) {
                className = className.substring(idx + 1);
            }

            this.applicationId = className;
        }

        if ((vendorId == null) || (vendorId.equals(""))) {
            this.vendorId = "AMB";
        }
    }

    /**
     * Reads object from a session file and returns stored object
     *
     * @param resourceID the target object to restore.
     * @return restored object
     * @throws IOException if any error happens during reading or
     * deserializing the session file
     */
    public Object restore(String resourceID) throws IOException {
        String fileName = resourceID + "." + applicationId;
        BufferedInputStream stream;

        // A file that cannot be opened is treated like a missing one: the caller gets null, not an
        // error.
        try {
            stream = openInputFile(fileName);
        } catch (IOException ioe) {
            return null;
        }

        if (stream == null) {
            return null;
        }

        AbortExceptionListener el = new AbortExceptionListener();
        XMLDecoder decoder = null;

        try {
            decoder = new XMLDecoder(stream);
            decoder.setExceptionListener(el);

            Object o = decoder.readObject();

            // The decoder reports bad content through the listener, not by throwing, so the
            // listener must be checked before the result is trusted.
            if (el.exception != null) {
                throw new LSException("Load failed \""
                        + fileName + "\"", el.exception);
            }
            return o;
        } catch (Exception e) {
            // Every failure, including the load failure above, reaches the caller as an
            // IOException carrying only the message text.
            throw new IOException(e.toString());
        } finally {
            try {
                if (decoder != null) {
                    decoder.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns stream for reading installed resource.
     *
     * @param name the name of resource
     * @return the input stream
     * @throws IOException if errors happens while opening session file
     */
    private BufferedInputStream openInputFile(String name)
            throws IOException {
        if (name == null) {
            throw new IllegalArgumentException("null fileName");
        }

        File file = new File(getDirectory(), name);

        if (!file.isDirectory()) {
            // Creating the directory on read means a later save finds it already present.
            getDirectory().mkdirs();
        }

        if (!file.exists()) {
            // A missing session file makes restore return null, so callers must handle a null
            // result.
            return null;
        }

        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * Opens file for writing and returns FileOutputStream
     *
     * @param name the name of resource to create or replace
     * @return created or replaced file output stream
     * @throws IOException if cannot create a stream of that name
     */
    private OutputStream openOutputFile(String name)
            throws IOException {
        if (name == null) {
            throw new IllegalArgumentException("null fileName");
        }

        File file = new File(getDirectory(), name);

        if (!file.isDirectory()) {
            getDirectory().mkdirs();
        }

        if (file.exists()) {
            file.delete();
        }

        file.createNewFile();

        return new BufferedOutputStream(new FileOutputStream(file));
    }

    /**
     * Returns directory path for internal usage.
     *
     * @return directory path for aps internal usage
     */
    public File getDirectory() {
        // The path is worked out once and then cached; later calls return the same File.
        if ((directory == null) || (directory == unspecifiedFile)) {
            directory = null;

            // With no "user.home" the directory stays null, and new File(null, name) then resolves
            // the name against the working directory.
            if (null != userHome) {
                String localDir = null;
                String vendor = this.vendorId;
                String app = applicationId;

                if (osid.indexOf("WINDOWS") != -1) {
                    File appDir = null;

                    if ((null != appDir) && appDir.isDirectory()) {
                        localDir = vendor + File.separator
                                + app + File.separator;
                        directory
                                = new File(appDir, localDir);
                    } else {
                        localDir
                                = "Application Data" + File.separator
                                + vendor + File.separator
                                + app + File.separator;
                        directory
                                = new File(userHome, localDir);
                    }
                } else if (osid.indexOf("OS X") != -1) {
                    localDir
                            = "Library/Application Support/" + app + "/";
                    directory = new File(userHome, localDir);
                } else {
                    localDir = ".AMB/" + applicationId + "/";
                    directory = new File(userHome, localDir);
                }
            }
        }
        return directory;
    }

    /**
     * Save GUI state to a session file.
     *
     * @param targetObjectId the session ID for saving
     * @exception IOException if any error occurs during saving state
     */
    public void save(String targetObjectId) throws IOException {
        // Encoding into memory first means the session file is only replaced once encoding has
        // finished.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(stream);
        AbortExceptionListener el = new AbortExceptionListener();
        encoder.setExceptionListener(el);
        encoder.writeObject(property);

        // Closing flushes the encoder, and errors raised while flushing reach the listener, so the
        // exception check below must come after this.
        if (encoder != null) {
            encoder.close();
        }

        try {
            String id = targetObjectId;

            // With no ID the file is named after the state object's simple class name, so restore
            // must be given that same name to find it.
            if ((id == null) || (id.equals(""))) {
                // use class name as default
                String className = property.getClass().getName();
                int idx = className.lastIndexOf(".");

                if (idx > 0) {
                    className = className.substring(idx + 1);
                }
                id = className;
            }

            String fileName = id + "." + applicationId;

            if (el.exception != null) {
                throw new LSException("save failed \""
                        + fileName + "\"", el.exception);
            }

            OutputStream out = openOutputFile(fileName);

            if (out != null) {
                try {
                    out.write(stream.toByteArray());
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Sets component to State.
     *
     * @param component the GUI component
     * @exception IOException if any error occurs
     */
    public void setComponent(Component component) throws Exception {
        if (component instanceof JSplitPane) {
            property = new SplitPaneProperty().getSessionState(component);
        } else if (component instanceof JTabbedPane) {
            property = new TabbedPaneProperty().getSessionState(component);
        } else if (component instanceof JTable) {
            property = new TableProperty().getSessionState(component);
        } else if (component instanceof Window) {
            property = new WindowProperty().getSessionState(component);
        } else {
            // Any other component type is rejected rather than saved with no state.
            throw new IOException("Unsupported component: "
                    + component.getClass().getName());
        }
    }
}
