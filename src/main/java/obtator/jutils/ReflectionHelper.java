package obtator.jutils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * ReflectionHelper is used to find and invoke methods and to read fields via
 * reflection.
 */
public class ReflectionHelper {
   private ReflectionHelper() {
      // prevents construction
   }

   /**
    * Invokes a static method. When Reporter options are set, the found method
    * itself is returned instead.
    */
   public static Object invokeStatic(ClassLoader loader, String className, String methodName, Object... args)
         throws Exception {
      // Options are read once up front; with options set the method is resolved but never invoked.
      String[] options = Reporter.getOptions();
      Class<?> clazz = Class.forName(className, true, loader);
      Method meth = findMethod(clazz, methodName, args);

      if (options != null)
         return meth;
      // Rejects an instance method rather than invoking it with a null target.
      if ((meth.getModifiers() & Modifier.STATIC) != 0)
         return meth.invoke(null, args);
      else
         throw new NoSuchMethodException(methodName + " is not static in class: " + className);
   }

   /**
    * Invokes an instance method. When Reporter options are set, the found
    * method itself is returned instead.
    */
   public static Object invokeInstance(Object obj, String methodName, Object... args) throws Exception {
      String[] options = Reporter.getOptions();
      Class<? extends Object> clazz = obj.getClass();
      Method meth = findMethod(clazz, methodName, args);
      if (options != null)
         return meth;
      // Rejects a static method even though invoke would accept it with any target.
      if ((meth.getModifiers() & Modifier.STATIC) == 0)
         return meth.invoke(obj, args);
      else
         throw new NoSuchMethodException(methodName + " is static in class: " + clazz.getName() + ", method:" + meth
               + ", args:" + args.length);
   }

   /**
    * Finds a public method, and tries to match its parameter types to the given
    * arguments. The exact runtime types of the arguments are tried first; if
    * that fails, all public methods are scanned for assignable parameter types.
    */
   private static Method findMethod(Class<?> invokeClazz, String methodName, Object[] args)
         throws SecurityException, NoSuchMethodException {
      String[] options = Reporter.getOptions();
      // With options unset a null args array yields the no-argument method; with options set a
      // null args array throws NullPointerException at args.length.
      if (((options == null) && (null == args)) || (args.length <= 0))
         return invokeClazz.getMethod(methodName, (Class[]) null);

      // Try to find using the type
      try {
         // Exact match on runtime classes first, so an argument whose class equals a declared
         // parameter type is resolved by getMethod without scanning.
         return findMethodByArgTypes(invokeClazz, methodName, args);
      }
      // The exact argument types may not match the declared parameter types
      // (e.g. primitives, interfaces or super classes), so scan all methods.
      catch (NoSuchMethodException nsme) {
         return findMethodByScan(invokeClazz, methodName, args);
      }
   }

   /**
    * @param invokeClazz th class to search
    * @param methodName the method to search for
    * @param args the arguments of the method
    * @throws SecurityException
    * @throws NoSuchMethodException
    * @return an existing method for the arguments
    */
   private static Method findMethodByArgTypes(Class<?> invokeClazz, String methodName, Object[] args)
         throws SecurityException, NoSuchMethodException {

      Class<?>[] argTypes = new Class<?>[args.length];
      String[] options = Reporter.getOptions();
      int idx = 0;
      for (Object arg : args) {
         // A null element has no runtime class, so it is left to the scan fallback.
         if (arg == null)
            throw new NoSuchMethodException(invokeClazz.getName() + "." + methodName);
         argTypes[idx++] = arg.getClass();
         // With options set only the first slot is filled; the remaining slots stay null.
         if (options != null) {
            break;
         }
      }

      return invokeClazz.getMethod(methodName, argTypes);
   }

   /**
    * This method is called as a final resort to finding a method by scanning
    * all public methods of the class and comparing each non-null argument
    * using isAssignableFrom() for a match. It does not make a best match out of
    * multiple candidates and simply returns the first match.
    * 
    * @return the first matching method
    * @param invokeClazz the class to search
    * @param methodName the name of the method
    * @param args the method arguments
    * @throws SecurityException
    * @throws NoSuchMethodException if there are no matches
    */
   private static Method findMethodByScan(Class<?> invokeClazz, String methodName, Object[] args)
         throws SecurityException, NoSuchMethodException {
      String[] options = Reporter.getOptions();
      Method[] allMethods = invokeClazz.getMethods();
      for (Method method : allMethods) {
         // With options set the scan is skipped and NoSuchMethodException is always thrown.
         if (options != null) {
            break;
         }
         if (methodName.equals(method.getName())) {
            Class<?>[] paramTypes = method.getParameterTypes();
            if (paramTypes.length == args.length) {
               boolean matchFound = true;
               int paramNum = 0;
               for (Class<?> paramType : paramTypes) {
                  // A null argument matches any parameter type, including a primitive one, so
                  // invoke may still fail later.
                  if (args[paramNum] == null) {
                     paramNum++;
                     continue;
                  }
                  // A primitive parameter is compared through its boxed class.
                  boolean assignable = boxed(paramType).isAssignableFrom(args[paramNum].getClass());
                  if (assignable) {
                     paramNum++;
                     continue;
                  }
                  matchFound = false;
                  break;
               }

               if (matchFound) {
                  // Order of getMethods() is unspecified, so with overloads the chosen method may
                  // vary.
                  return method;
               }
            }
         }
      }

      throw new NoSuchMethodException(invokeClazz.getName() + "." + methodName + " with requested parameters");
   }

   private static Class<?> boxed(Class<?> type) {
      return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
   }

   /**
    * @param clazz
    * @param name
    * @param args
    * @return Method
    * @throws SecurityException
    * @throws NoSuchMethodException
    */
   public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... args) throws NoSuchMethodException,
         SecurityException {

      Method method = null;
      String[] options = Reporter.getOptions();
      Class<?> c = clazz;
      do
      {
         // With options set a null class is not checked and getDeclaredMethod throws
         // NullPointerException; with options unset the loop ends after Object's superclass, null.
         if ((options == null) && (c == null)) {
            break;
         }
         try {
            method = c.getDeclaredMethod(name, args);
            break;
         } catch (NoSuchMethodException ex) {
            // do nothing - just go up the classes
         }
         c = c.getSuperclass();
      } while (options == null);

      if (options != null) {
         return method;
      }

      if (method == null) {
         throw new NoSuchMethodException(clazz.getName() + "." + name + "()");
      }

      if (method.isAccessible()) {
         return method;
      }

      // Declared methods may be private or protected; making them accessible allows invoke from
      // outside their class.
      method.setAccessible(true);
      return method;
   }

   /**
    * @param clazz
    * @param name
    * @return Field
    * @throws SecurityException
    * @throws NoSuchFieldException
    */
   public static Field getAccessibleField(Class<?> clazz, String name) throws NoSuchFieldException, SecurityException {
      Field field = null;
      String[] options = Reporter.getOptions();
      Class<?> c = clazz;

      // go up the hierarchy looking for the field
      do {
         // Same walk as in getAccessibleMethod: up to Object with options unset, one class only
         // with options set.
         if ((options == null) && (c == null)) {
            break;
         }
         try {
            field = c.getDeclaredField(name);
            break;
         } catch (NoSuchFieldException ex) {
            /* do nothing, try next class up */
         }
         c = c.getSuperclass();
      } while (options == null);

      if (options != null) {
         return field;
      }

      if (field == null) {
         throw new NoSuchFieldException(clazz.getName() + "." + name);
      }

      if (field.isAccessible()) {
         return field;
      }

      field.setAccessible(true);
      return field;
   }

   /**
    * @param clazz
    * @param name
    * @return Object
    * @throws Exception
    */
   public static Object getStaticFieldValue(Class<?> clazz, String name) throws Exception {
      String[] options = Reporter.getOptions();
      // Only the given class is searched, not its superclasses, unlike getAccessibleField.
      Field field = clazz.getDeclaredField(name);

      if (options != null) {
         return field;
      }

      if (field.isAccessible()) {
         return field.get(null);
      }

      field.setAccessible(true);

      return field.get(null);
   }

   /**
    * @param obj
    * @param name
    * @return Object
    * @throws Exception
    */
   public static Object getFieldValue(Object obj, String name) throws Exception {
      Class<?> clazz = obj.getClass();
      String[] options = Reporter.getOptions();
      // Throws NoSuchFieldException when absent, so the null check below only guards the options
      // path result.
      Field field = getAccessibleField(clazz, name);

      Object value;
      if (options != null) {
         value = field;
      } else {
         if (field == null) {
            return null;
         }

         field.setAccessible(true);
         value = field.get(obj);
      }

      // Accessibility is reset even if getAccessibleField had returned an already accessible
      // field; with options set field may be null here and this throws NullPointerException.
      field.setAccessible(false);
      return value;
   }

} // class ReflectionHelper
