package com.ibm.vgj.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** The class that iterates through a VGJSequence.
 */
public final class VGJSequenceEnumerator implements Enumeration
{
/**
 * Copyright information string
 */
   public static final String COPYRIGHT =
   "(C) Copyright IBM Corp. 1999";
   /**
    * The sequence is kept so its dummy node can mark the end of iteration.
    */
   private VGJSequence	seq;
   private VGJSequenceNode curNode;

/** 
 * Constructor
 * @param	s	Sequence to base the enumeration off of
 */
   public VGJSequenceEnumerator( VGJSequence s) 
   {
      this(s.firstNode(), s);
   }

/** 
 * Constructor
 * @param  s  Sequence to base the enumeration off of
 * @param  t VGJSequenceNode to base the enumeration off of
 */
   public VGJSequenceEnumerator(VGJSequenceNode t, VGJSequence s)
   {
      seq = s;
      curNode = t;
   }

/**
 * Gets the current node in the sequence
 */
   VGJSequenceNode getCurNode() throws NoSuchElementException
   {
      if (!hasMoreElements())
      {
         throw new NoSuchElementException();
      }
      return curNode;
   }

/**
 * Determines whether this Enumerator object has any elements left to be returned
 * @return      true if <code>nextElement()</code> can be called.  Otherwise, false.
 */
   public boolean hasMoreElements()
   {
      // Reaching the sequence's dummy node means the end, so an empty sequence starts there and
      // gives no elements.
      if (curNode == seq.dummyNode())
         return false;
      else
         return true;
   }

/**
 * Returns an Object for the current node and increments the position pointer the Sequence by 1
 * @return      Object
 */
   public Object nextElement() throws NoSuchElementException
   {
      Object data;
      if (!hasMoreElements())
         throw new NoSuchElementException(
                        "(VGJSequenceEnumerator.nextElement) Sequence is empty!");
      else
      {
         data = curNode.getData();
         curNode = curNode.getNext();
         return data;
      }
   }

/**
 * Returns an Object that represents what is in the curnode
 * @return Object
 */
   public Object peek()
   {
      if (!hasMoreElements())
         throw new NoSuchElementException(
                        "(VGJSequenceEnumerator.peek) Sequence is empty!");
      else 
      {
         return curNode.getData();
      }
   }

/**
 * Removes the curNode's Object from the Sequence and moves the position pointer to the next node.
 */
   public void removeCurElement() throws NoSuchElementException
   {
      VGJSequenceNode t;
      if (!hasMoreElements())
         throw new NoSuchElementException(
                        "(VGJSequenceEnumerator.removeCurElement) Sequence is empty!");
      else 
      {
         // The next node is saved before the removal so that iteration can carry on once the
         // current node has been unlinked.
         t = curNode.getNext();
         // The sequence is given this enumerator and locates the node to remove through it, so
         // curNode must still point at that node when this call is made.
         seq.removeElementAt(this);
         curNode = t;
      }
   }

/** 
 * Steps the position pointer of the Enumeration object to the next node.
 */
   public void stepOver() throws NoSuchElementException
   {
      if (!hasMoreElements())
         throw new NoSuchElementException(
                        "(VGJSequenceEnumerator.stepOver) Sequence is empty!");
      else
         curNode = curNode.getNext();
   }

}
