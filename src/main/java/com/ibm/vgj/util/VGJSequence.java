package com.ibm.vgj.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Ordered list of data items. The elements are kept in a doubly linked
 * ring of nodes closed by a dummy node, and a VGJSequenceEnumerator
 * is used to iterate the elements.
 *
 * @see java.util.Vector
 * @see com.ibm.vgj.util.VGJSequenceEnumerator
 */
public abstract class VGJSequence
{
   public static final String COPYRIGHT = "(C) Copyright Examplesoft 1999";

   private VGJSequenceNode firstPtr; // Pointer to first node.
   private VGJSequenceNode lastPtr;  // Pointer to last node.
   private VGJSequenceNode dummyPtr; // Point to dummy nodes at tail of queue.
   // Dummy is used as the 'back-end flag' marking the end of the ring.
   private int numElements;          // Number of elements in the sequence.

   /**
    * Initializes an empty Sequence for internal use.
    */
   public VGJSequence()
   {
      super();

      // The dummy node carries no data and closes the ring, so an empty sequence is one node
      // linked to itself and first and last both point at it.
      dummyPtr = new com.ibm.vgj.util.VGJSequenceNode(null);
      lastPtr  = dummyPtr;
      firstPtr = dummyPtr;

      // Linking the dummy to itself means every node always has a non-null next and prev, so
      // insertion and removal never need null checks.
      dummyPtr.setNext(dummyPtr);
      dummyPtr.setPrev(dummyPtr);
      numElements = 0;
   }

   /**
    * Internal add implementation.
    * Note that the default is to add to the end of the list
    * if an enumerator is not given or the enumerator does not have
    * a current position.
    *
    * @param addIt the element to add
    * @param enumerator the enumerator which is used to determine the
    * position to add the element.
    * @see com.ibm.vgj.util.VGJSequenceEnumerator
    */
   protected void addAsNextInternal(Object addIt,
                                    VGJSequenceEnumerator enumerator)
   {
      VGJSequenceNode  newNext;
      VGJSequenceNode  curPos;
      try
      {
         if (null == enumerator) // go to end of list
         {
            curPos = this.lastPtr;
         }
         else
         {
            curPos = enumerator.getCurNode();
         }
      }
      catch (NoSuchElementException e)
      {
         // go to end of list
         curPos = this.lastPtr;
      }

      newNext = new com.ibm.vgj.util.VGJSequenceNode(addIt);

      // curPos is never null here; on an empty list it is the dummy, so the new node ends up
      // between the dummy and itself.
      VGJSequenceNode nextNode = curPos.getNext();

      newNext.setNext(nextNode);
      newNext.setPrev(curPos);
      nextNode.setPrev(newNext);
      curPos.setNext(newNext);

      // Only the first insertion into an empty list moves firstPtr off the dummy; later appends
      // leave it alone.
      if (this.firstPtr == this.dummyPtr)
      {
         this.firstPtr = newNext;
      }
      // lastPtr advances only when inserting right after the current last node; inserting mid-list
      // leaves it where it was.
      if (this.lastPtr == curPos)
      {
         this.lastPtr = newNext;
      }
      this.numElements++;
   }

   /**
    * Internal add implementation.
    * Note that the default is to add to the start of the list
    * if an enumerator is not given or the enumerator does not have
    * a current position.
    *
    * @param addIt the element to add
    * @param enumerator the enumerator which is used to determine the
    * position to add the element.
    * @see com.ibm.vgj.util.VGJSequenceEnumerator
    */
   protected void addAsPreviousInternal(Object addIt,
                                        VGJSequenceEnumerator enumerator)
   {
      VGJSequenceNode  newNext;
      VGJSequenceNode  curPos;
      try
      {
         if (null == enumerator) // go to beginning of list
         {
            curPos = this.firstPtr;
         }
         else
         {
            curPos = enumerator.getCurNode();
         }
      }
      catch (NoSuchElementException e)
      {
         // go to beginning of list
         curPos = this.firstPtr;
      }

      newNext = new com.ibm.vgj.util.VGJSequenceNode(addIt);

      // When curPos is the first node, prevNode is the dummy, so the dummy's next becomes the new
      // node and the ring stays closed.
      VGJSequenceNode prevNode = curPos.getPrev();

      newNext.setNext(curPos);
      newNext.setPrev(prevNode);
      curPos.setPrev(newNext);
      prevNode.setNext(newNext);

      // Only the first insertion into an empty list moves lastPtr off the dummy.
      if (this.lastPtr == this.dummyPtr)
      {
         this.lastPtr = newNext;
      }
      if (this.firstPtr == curPos)
      {
         this.firstPtr = newNext;
      }
      this.numElements++;
   }

   /**
    * Adds the specified element to the end of this list.
    *
    * @param addIt the element to add
    */
   public abstract void addElement(Object addIt);

   /**
    * Returns a reference to the sequence's trailing dummy.
    * (Internal function.)
    *
    * @return the tail dummy for the queue.
    */
   VGJSequenceNode dummyNode()
   {
      return this.dummyPtr;
   }

   /**
    * Returns the element at a given index.
    *
    * @param index the index of the element to return
    * (based on origin 1).
    * @return the element at the given index
    * @exception ArrayIndexOutOfBoundsException if the index is out of bounds
    */
   public Object elementAt(int index) throws ArrayIndexOutOfBoundsException
   {
      // Indexes are 1-based; walking runs from firstPtr, so the cost grows linearly with the
      // index.
      if (index >= 1 && index <= this.numElements)
      {
         VGJSequenceNode tmpNode = this.firstPtr;
         for (int i = 1; i < index; i++)
         {
            tmpNode = tmpNode.getNext();
         }
         return tmpNode.getData();
      }
      else
      {
         throw new ArrayIndexOutOfBoundsException
            ("(VGJSequence.elementAt) " 
              + index 
              + "<1 or " 
              + index 
              + ">" 
              + this.numElements);
      }
   }

   /**
    * Returns an Enumeration over the elements of this sequence.
    * The returned Enumeration Object will generate all the
    * items in the sequence. The first item generated is the item
    * at the head of the sequence, and the last item generated is
    * the item at the tail of the sequence.
    *
    * @return an VGJSequenceEnumerator of the elements in this sequence
    */
   public VGJSequenceEnumerator elements()
   {
      return new VGJSequenceEnumerator(this);
   }

   /**
    * Returns the first component (the item at index position one)
    * of this sequence.
    *
    * @return the first component of this sequence
    * @exception NoSuchElementException if this sequence has no components
    */
   public Object firstElement()
      throws NoSuchElementException
   {
      if (this.isEmpty())
      {
         throw new NoSuchElementException
                      ("(VGJSequence.firstElement) List is empty!");
      }
      return this.firstPtr.getData();
   }

   /**
    * Returns a reference to the sequence's leading element.
    * (Internal function.)
    *
    * @return the leading element for the queue
    */
   VGJSequenceNode firstNode()
   {
      return this.firstPtr;
   }

   /**
    * Searches for the first occurence of the given argument,
    * testing for equality using the equals method.
    *
    * @param search the element to search for (passed to equals)
    * @exception NoSuchElementException if the element was not found
    * @return the VGJSequenceEnumerator at the position of the found
    * element
    */
   public VGJSequenceEnumerator indexOf(Object search) throws NoSuchElementException
   {
      if (this.isEmpty())
      {
         throw new NoSuchElementException("(VGJSequence.indexOf) Sequence is empty!");
      }

      VGJSequenceNode tmpPtr = this.firstPtr;

      // The dummy check comes first so equals is never called on its null data; a null element in
      // the list makes this throw NullPointerException, as does printAll on such an element.
      while (tmpPtr != this.dummyPtr && !(tmpPtr.getData().equals(search)))
      {
         tmpPtr = tmpPtr.getNext();
      }

      if (tmpPtr != this.dummyPtr)
      {
         return new VGJSequenceEnumerator(tmpPtr, this);
      }
      else
      {
         throw new NoSuchElementException("(VGJSequence.indexOf) Element not found!");
      }
   }

   /**
    * Checks if the sequence contains any components.
    *
    * @return true if and only if this sequence contains no elements;
    * false otherwise
    */
   public boolean isEmpty()
   {
      if (this.numElements == 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Returns the last component of this sequence.
    *
    * @return the last component of the sequence
    * @exception NoSuchElementException if this sequence has no components
    */
   public Object lastElement()
      throws NoSuchElementException
   {
      if (this.isEmpty())
      {
         throw new NoSuchElementException
                      ("(VGJSequence.lastElement) List is empty!");
      }
      return this.lastPtr.getData();
   }

   /**
    * Returns a reference to the sequence's ending element.
    * (Internal function.)
    *
    * @return the ending element for the queue
    */
   VGJSequenceNode lastNode()
   {
      return this.lastPtr;
   }

   /**
    * Print all the elements in the sequence to stderr.
    * Used strictly for debugging.
    */
   void printAll()
   {
      VGJSequenceNode tmpPtr = this.firstPtr;
      int i = 0;

      while (tmpPtr != this.dummyPtr)
      {
         System.err.println(Integer.toString(i++) + ": " + tmpPtr.getData().toString());
         tmpPtr = tmpPtr.getNext();
      }
   }

   /**
    * Removes all components from this sequence.
    */
   public void removeAllElements()
   {
      // Each removal goes through the enumerator, which keeps the count and the first and last
      // pointers consistent.
      VGJSequenceEnumerator enumerator = new VGJSequenceEnumerator(this);
      while (enumerator.hasMoreElements())
      {
         enumerator.removeCurElement();
      }
   }

   /**
    * Removes the first (the one with the lowest index) occurrence
    * of the argument from this sequence.
    *
    * @param removeIt the element to remove from the sequence
    * @see #removeElementAt(VGJSequenceEnumerator)
    * @exception NoSuchElementException if the element does not exist
    * in the sequence
    */
   public void removeElement(Object removeIt)
      throws NoSuchElementException
   {
      try
      {
         VGJSequenceEnumerator enumerator = this.indexOf(removeIt);
         this.removeElementAt(enumerator);
      }
      catch (NoSuchElementException e)
      {
         throw e;
      }
   }

   /**
    * Removes the component at the given position in this sequence.
    * Shifts any components subsequent to the given position to the left
    * by one place.
    *
    * @param enumerator the enumerator which defines the element to remove
    * @see #removeElement(Object)
    * @exception NoSuchElementException if the element does not exist
    * in the sequence
    */
   public void removeElementAt(VGJSequenceEnumerator enumerator)
   {
      // Removing the first node moves firstPtr to its successor, which is the dummy when it was
      // the only node, so an emptied list again has first and last on the dummy.
      VGJSequenceNode curNode = enumerator.getCurNode();

      curNode.getPrev().setNext(curNode.getNext());
      curNode.getNext().setPrev(curNode.getPrev());

      // These checks read curNode's own links, which were not changed by the unlinking above, so
      // they still point at the old neighbours.
      if (curNode == this.firstPtr)  // update first if necessary
      {
         this.firstPtr = curNode.getNext();
      }
      if (curNode == this.lastPtr)   // update last if necessary
      {
         this.lastPtr = curNode.getPrev();
      }
      this.numElements--;

   }

   /**
    * Replaces the element at the specified position in this sequence
    * with the specified element.
    *
    * @param newComp the replacement element
    * @param enumerator the enumerator which defines the element to replace
    * @exception NoSuchElementException if the element does not exist
    * in the sequence
    */
   public void replaceAt(Object newComp, VGJSequenceEnumerator enumerator)
      throws NoSuchElementException
   {
      try
      {
         VGJSequenceNode curNode = enumerator.getCurNode();
         curNode.setData(newComp);
      }
      catch (NoSuchElementException e)
      {
         throw e;
      }
   }

   /**
    * Returns the number of components in this sequence.
    *
    * @return  the number of components in this sequence
    */
   public int size()
   {
      return this.numElements;
   }

   /**
    * Returns a string representation of this sequence.
    *
    * @return a string representation of this sequence, containing
    * each component that is in this sequence
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      Enumeration enumerator = this.elements();
      while (enumerator.hasMoreElements())
      {
         sb.append(enumerator.nextElement().toString());
         if (enumerator.hasMoreElements())
         {
            sb.append(", ");
         }
      }
      // The header names the class as com.ibm.vgj.wgs, not the package this class is in.
      return "(com.ibm.vgj.wgs.VGJSequence)\n"
             + "size: " + this.numElements
             + "\n"
             + "[" + sb.toString() + "]";
   }
}
