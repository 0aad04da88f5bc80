package de.dalrivex.elster.utils;

import de.dalrivex.elster.AbasElsterException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrapper for EKS methods which access the jfop interface. The
 * reason for this wrapper is avoidance of class dependencies: here, we only
 * know the interface of the required methods which are found/loaded at runtime.
 * If the FO developers change the interface of the class EKS, we won't get away
 * with the dynamic method call here.
 */
public class FOWrapper {

	private static Class foClass;
	private static Method textexprMethod;
	private static Method boolexprMethod;

	private static final String FO_CLASS_NAME = "de.dalrivex.eks.jfop.remote.EKS";

	/**
	 * Wrapper for
	 * {@link de.dalrivex.eks.jfop.remote.EKS#textexpr(String s)}
	 * 
	 * @param expr
	 * @return result
	 * @throws AbasElsterException
	 */
	public static String textexpr(String expr) throws AbasElsterException {
		initFOClass();
		try {
			// The null receiver works only because textexpr is called as a static method. An
			// exception thrown inside EKS itself arrives wrapped in InvocationTargetException.
			return (String) textexprMethod.invoke(null, new Object[] { expr });
		} catch (IllegalArgumentException e) {
			throw new AbasElsterException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			// TODO check error handling..
			throw new AbasElsterException(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			// TODO check error handling..
			throw new AbasElsterException(e.getMessage(), e);
		}
	}

	/**
	 * Wrapper for
	 * {@link de.dalrivex.eks.jfop.remote.EKS#boolexpr(String s)}
	 * 
	 * @param expr
	 * @return result
	 * @throws AbasElsterException
	 */
	public static boolean boolexpr(String expr) throws AbasElsterException {
		initFOClass();
		try {
			// The Boolean result is unboxed to the primitive return type.
			return (Boolean) boolexprMethod.invoke(null, new Object[] { expr });
		} catch (IllegalArgumentException e) {
			// TODO check error handling..
			throw new AbasElsterException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			// TODO check error handling..
			throw new AbasElsterException(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			// TODO check error handling..
			throw new AbasElsterException(e.getMessage(), e);
		}
	}

	/**
	 * Method finds and loads the class EKS and methods which are called by
	 * public methods of this class. In case of successful processing, the
	 * method stores the loaded information into static fields, so the lookup
	 * is done only once.
	 * 
	 * @throws AbasElsterException
	 */
	private synchronized static void initFOClass() throws AbasElsterException {
		// The first caller loads the class and its methods. Later callers reuse the static fields
		// without another lookup, and concurrent callers wait on the class lock.
		if (foClass == null) {
			// get FO class via classloader of current thread, falling back
			// to the classloader of this class
			try {
				ClassLoader classLoader = Thread.currentThread()
						.getContextClassLoader();
				// When the thread has no context class loader, the loader of this class is used.
				if (classLoader == null) {
					classLoader = FOWrapper.class.getClassLoader();
				}
				// Passing true runs the static initializers of EKS when the class is loaded.
				foClass = Class.forName(FO_CLASS_NAME, true, classLoader);

				textexprMethod = foClass.getMethod("textexpr", String.class);

				boolexprMethod = foClass.getMethod("boolexpr", String.class);
			} catch (ClassNotFoundException e) {
				throw new AbasElsterException(e.getMessage(), e);
			} catch (SecurityException e) {
				throw new AbasElsterException(e.getMessage(), e);
			} catch (NoSuchMethodException e) {
				throw new AbasElsterException(e.getMessage(), e);
			}
		}
	}
}
