// Stand-in for the IDE's workspace, on java.io: a handle on a full path below the workspace folder,
// serving as file, folder, project or root as its path says. Handles are equal when their full paths
// are. Persistent properties are kept in the workspace's .metadata folder and travel with a moved or
// copied file.
package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;

class WorkspaceResource implements IFile, IFolder, IProject, IWorkspaceRoot {
	private final IPath workspaceLocation;
	private final IPath fullPath;

	WorkspaceResource(IPath workspaceLocation, IPath fullPath) {
		this.workspaceLocation = workspaceLocation;
		this.fullPath = fullPath.makeAbsolute();
	}

	public boolean exists() { return getLocation().toFile().exists(); }
	public String getName() { return fullPath.lastSegment(); }
	public String getFileExtension() { return fullPath.getFileExtension(); }
	public IPath getFullPath() { return fullPath; }
	public IPath getProjectRelativePath() { return fullPath.removeFirstSegments(1); }
	public IPath getLocation() { return workspaceLocation.append(fullPath); }
	public IContainer getParent() { return new WorkspaceResource(workspaceLocation, fullPath.removeLastSegments(1)); }
	public IProject getProject() { return new WorkspaceResource(workspaceLocation, fullPath.uptoSegment(1)); }
	public IFile getFile(IPath path) { return new WorkspaceResource(workspaceLocation, fullPath.append(path)); }
	public IFolder getFolder(IPath path) { return new WorkspaceResource(workspaceLocation, fullPath.append(path)); }

	public IFile getFileForLocation(IPath location) {
		return workspaceLocation.isPrefixOf(location) ? getFile(location.makeRelativeTo(workspaceLocation)) : null;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(getLocation().toFile());
		} catch (IOException e) {
			throw error(e);
		}
	}

	/**
	 * Overwrites a file that already exists, unlike the IDE, whose IFile.create fails when the
	 * file already exists.
	 */
	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		setContents(source != null ? source : InputStream.nullInputStream(), force, false, monitor);
	}

	/**
	 * Creates the file when it is missing and ignores force and keepHistory, while the IDE fails
	 * on a missing file and records local history when keepHistory is set.
	 */
	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		try (InputStream in = source) {
			Files.copy(in, getLocation().toFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw error(e);
		}
	}

	/**
	 * mkdirs also creates missing parent folders, whereas the IDE fails when the parent does not
	 * exist.
	 */
	public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
		if (!getLocation().toFile().mkdirs())
			throw error(new IOException("Cannot create " + fullPath));
	}

	public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
		transfer(destination, true);
	}

	public void copy(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
		transfer(destination, false);
	}

	/** Moves or copies the file and its persistent properties. */
	private void transfer(IPath destination, boolean move) throws CoreException {
		if (!exists())
			throw error(new IOException(fullPath + " does not exist"));
		// The destination is always taken as a full path and an existing target is replaced, while
		// the IDE reads a relative destination against the parent and fails when the destination
		// exists.
		WorkspaceResource target = new WorkspaceResource(workspaceLocation, destination);
		try {
			for (File[] pair : new File[][] { { getLocation().toFile(), target.getLocation().toFile() }, { propertiesFile(), target.propertiesFile() } }) {
				if (!pair[0].exists())
					continue;
				pair[1].getParentFile().mkdirs();
				if (move)
					Files.move(pair[0].toPath(), pair[1].toPath(), StandardCopyOption.REPLACE_EXISTING);
				else
					Files.copy(pair[0].toPath(), pair[1].toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw error(e);
		}
	}

	public String getPersistentProperty(QualifiedName key) throws CoreException {
		return loadProperties().getProperty(key.toString());
	}

	public void setPersistentProperty(QualifiedName key, String value) throws CoreException {
		Properties properties = loadProperties();
		if (value == null)
			properties.remove(key.toString());
		else
			properties.setProperty(key.toString(), value);
		propertiesFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(propertiesFile())) {
			properties.store(out, null);
		} catch (IOException e) {
			throw error(e);
		}
	}

	private File propertiesFile() {
		return workspaceLocation.append(".metadata").append(fullPath).addFileExtension("properties").toFile();
	}

	private Properties loadProperties() throws CoreException {
		if (!exists())
			throw error(new IOException(fullPath + " does not exist"));
		Properties properties = new Properties();
		if (propertiesFile().exists()) {
			try (InputStream in = new FileInputStream(propertiesFile())) {
				properties.load(in);
			} catch (IOException e) {
				throw error(e);
			}
		}
		return properties;
	}

	private CoreException error(IOException e) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", e.toString(), e));
	}

	public boolean equals(Object other) {
		return other instanceof WorkspaceResource && fullPath.equals(((WorkspaceResource) other).fullPath);
	}

	public int hashCode() { return fullPath.hashCode(); }

	public String toString() { return fullPath.toString(); }
}
