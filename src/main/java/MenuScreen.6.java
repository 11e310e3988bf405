import javax.microedition.lcdui.Image;

// Tela da torre: andares, tarefas e opções para subir de andar.
public class MenuScreen extends BaseCanvas
{
  /**
   * Starts at 100 and drops by one for each frame drawn while menuPage is 11, so how fast it falls
   * depends on the repaint rate, not on elapsed time.
   */
  int gaugeMax = 100;
  /**
   * When true, drawScene2 calls drawBuildEffects in place of the floor rows and the task marker.
   * The bottom panel is still drawn.
   */
  boolean actionLocked = false;
  Image[] extraImages = null;
  Image[] backgroundImages = null;
  Image[] panelImages = null;

  // Desenha a torre com os andares e o painel da página atual do menu.
  public void drawScene2()
  {
    // Desenha cena da missão
    drawMenuBackground();
    graphics.drawImage(backgroundImages[0], 108, offsetY + (int)57 - (int)44, 0);
    graphics.setColor(0xBFBFBF);
    // backgroundImages[20] is tiled three times, 45 pixels apart, at y 74, 119 and 164.
    graphics.drawImage(backgroundImages[20], (int)17, offsetY + (int)74 + (int)0, 0);
    graphics.drawImage(backgroundImages[20], (int)17, offsetY + (int)74 + (int)45, 0);
    graphics.drawImage(backgroundImages[20], (int)17, offsetY + (int)74 + (int)90, 0);
    graphics.drawImage(backgroundImages[19], (int)15, offsetY + (int)50 + (int)0, 0);
    graphics.drawImage(backgroundImages[18], (int)14, offsetY + (int)204 + (int)0, 0);
    graphics.drawImage(backgroundImages[21], (int)123, offsetY + (int)116 + (int)0, 0);

    // Verifica página do menu
    if (menuPage == 1)
    {
      // Setas animadas no topo
      if (animTick % 6 < 3)
      {
        // animTick % 6 < 3 flips every three ticks, which moves the two arrows a few pixels apart
        // and then back.
        graphics.drawImage(GameImages.arrowImages[4], (int)86, offsetY + (int)16 + (int)0, 0);
        graphics.drawImage(GameImages.arrowImages[5], (int)185, offsetY + (int)14 + (int)1, 0);
      }
      else
      {
        graphics.drawImage(GameImages.arrowImages[4], (int)83, offsetY + (int)16 + (int)0, 0);
        graphics.drawImage(GameImages.arrowImages[5], (int)187, offsetY + (int)14 + (int)1, 0);
      }
      // backgroundImages[16] moves up 8 pixels per unit of expAmount. For example, expAmount 3
      // draws it at offsetY + 191.
      graphics.drawImage(backgroundImages[16], (int)3, offsetY + (int)215 + (int)0 -expAmount * 8, 0);
      graphics.drawImage(GameImages.edgeImages[1], (int)116, offsetY + (int)55 + (int)0, 0);
      graphics.drawImage(GameImages.edgeImages[2], (int)199, offsetY + (int)55 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[6], (int)134, offsetY + (int)55 + (int)1, 0);
      graphics.drawImage(GameImages.edgeImages[8], (int)217, offsetY + (int)59 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[7], (int)115, offsetY + (int)57 + (int)3, 0);
      graphics.drawImage(GameImages.edgeImages[23], (int)119, offsetY + (int)102 + (int)0, 0);
      graphics.drawImage(GameImages.edgeImages[3], (int)117, offsetY + (int)85 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[4], (int)197, offsetY + (int)87 + (int)2, 0);
      GameData.textRenderer.drawString("请完成任务.", 126, offsetY + (int)77 + (int)1);
    }
    else if (menuPage == 2)
    {
      // Switches between images 16 and 17 every 2 ticks. Image 17 is drawn one pixel further left,
      // keeping the same height formula.
      if (animTick % 4 < 2)
        graphics.drawImage(backgroundImages[16], (int)3, offsetY + (int)215 + (int)0 -expAmount * 8, 0);
      else
        graphics.drawImage(backgroundImages[17], (int)2, offsetY + (int)215 + (int)0 -expAmount * 8, 0);
      graphics.drawImage(GameImages.edgeImages[1], (int)116, offsetY + (int)55 + (int)0, 0);
      graphics.drawImage(GameImages.edgeImages[2], (int)199, offsetY + (int)55 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[6], (int)134, offsetY + (int)55 + (int)1, 0);
      graphics.drawImage(GameImages.edgeImages[8], (int)217, offsetY + (int)59 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[7], (int)115, offsetY + (int)57 + (int)3, 0);
      graphics.drawImage(GameImages.edgeImages[23], (int)119, offsetY + (int)102 + (int)0, 0);
      graphics.drawImage(GameImages.edgeImages[3], (int)117, offsetY + (int)85 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[4], (int)197, offsetY + (int)87 + (int)2, 0);
      graphics.drawImage(GameImages.edgeImages[30], (int)150, offsetY + (int)105 + (int)2, 0);
      // Alternates on an 8-tick cycle. Images 3 and 5 are drawn together for 4 ticks, then image 4
      // alone for 4 ticks.
      if (animTick % 8 < 4)
      {
        graphics.drawImage(backgroundImages[3], (int)129, offsetY + (int)127 + (int)0, 0);
        graphics.drawImage(backgroundImages[5], (int)116, offsetY + (int)121 + (int)0, 0);
      }
      else
        graphics.drawImage(backgroundImages[4], (int)123, offsetY + (int)120 + (int)0, 0);
      // The label is picked by getRank of openGameData[1][expAmount]. Any rank outside 1 to 4
      // draws no label.
      switch (GameData.getRank(GameData.openGameData[1][expAmount]))
      {
        case 1:
          GameData.textRenderer.drawString(expAmount + "层 -  父亲", 132, offsetY + (int)65 + (int)2);
          break;
        case 2:
          GameData.textRenderer.drawString(expAmount + "层 -  母亲", 132, offsetY + (int)65 + (int)2);
          break;
        case 3:
          GameData.textRenderer.drawString(expAmount + "层 -  姐姐", 132, offsetY + (int)65 + (int)2);
          break;
        case 4:
          GameData.textRenderer.drawString(expAmount + "层 -  弟弟", 132, offsetY + (int)65 + (int)2);
          break;
      }
      String missionTxt;
      if (GameData.openGameData[1][turnCount + 1] - 1 == -1)
      {
        missionTxt = GameData.levelNames[GameData.openGameData[1][expAmount]];
        GameData.textRenderer.drawString(missionTxt, 117, offsetY + (int)83 + (int)2);
      }
      else
      {
        missionTxt = GameData.levelNames[GameData.openGameData[1][expAmount] - 1];
        GameData.textRenderer.drawString(missionTxt, 117, offsetY + (int)83 + (int)2);
      }
    }
    // This is drawn after the page-specific images above, so it covers any of them that reach down
    // to y 229.
    graphics.drawImage(GameImages.buttonImages[12], (int)93, offsetY + (int)230 + (int)0 -1, 0);

    graphics.drawImage(backgroundImages[15], (int)18, offsetY + (int)256 + (int)0, 0);
    graphics.drawImage(super.itemImages[13], (int)116, offsetY + (int)258 + (int)1, 0);
    // The number's x works out to 214, just right of itemImages[13] at 116.
    drawLargeNumber(GameData.itemCounts[13], (int)213 + (int)1, offsetY + (int)263 + (int)0);
    // These are drawn before the floor rows, so the rows and check marks paint over them wherever
    // they overlap.
    graphics.drawImage(backgroundImages[9], (int)28 -1, offsetY + (int)69 + (int)0, 0);
    graphics.drawImage(backgroundImages[11], (int)39, offsetY + (int)56 + (int)0, 0);
    graphics.drawImage(backgroundImages[10], (int)96, offsetY + (int)61 + (int)0, 0);
    graphics.drawImage(GameImages.arrowImages[8], (int)66 -1, offsetY + (int)56 + (int)-1, 0);
    graphics.drawImage(GameImages.arrowImages[9], (int)66, offsetY + (int)143 + (int)-1, 0);
    // Later draws cover earlier ones. For that reason the floor rows and the marker come after the
    // fixed tower images and before the bottom panel.
    if (actionLocked)
    {
      drawBuildEffects();
    }
    else
    {
      // Andares visíveis, com as tarefas concluídas de cada um
      if (turnCount <= 3)
      {
        // With turnCount at most 3, rows fill from the bottom, 14 pixels apart: floor 1 at y 114,
        // floor 2 at 100, floor 3 at 86. backgroundImages[6] goes in the row just above the
        // highest floor drawn, and backgroundImages[8] always takes the bottom row at 128.
        // missionDone is read directly here: indices 0 to 2, 3 to 5 and 6 to 8.
        if (turnCount == 1)
        {
          graphics.drawImage(backgroundImages[8], (int)34, offsetY + (int)128 + (int)-1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          // imageIndex is a field, not a local, so every loop here leaves it at 3 once drawScene2
          // returns. Check marks land at x = 46 + imageIndex * 18, giving 46, 64 and 82.
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 +imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          graphics.drawImage(backgroundImages[6], (int)34, offsetY + (int)100 + (int)-1, 0);
        }
        else if (turnCount == 2)
        {
          graphics.drawImage(backgroundImages[8], (int)34, offsetY + (int)128 + (int)-1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
          graphics.drawImage(backgroundImages[6], (int)34, offsetY + (int)86 + (int)-1, 0);
        }
        else
        {
          graphics.drawImage(backgroundImages[8], (int)34, offsetY + (int)128 + (int)-1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)86 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[6 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)86 + (int)1, 0);
          graphics.drawImage(backgroundImages[6], (int)34, offsetY + (int)72 + (int)-1, 0);
        }
      }
      else if (expAmount <= 2)
      {
        // With turnCount above 3 and expAmount at 1 or 2, the view stays fixed on floors 1 to 4,
        // in rows 114 up to 72. No backgroundImages[6] row is drawn. The five-row window below
        // would need floor expAmount - 2, which does not exist here.
        graphics.drawImage(backgroundImages[8], (int)34, offsetY + (int)128 + (int)-1, 0);
        graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[imageIndex])
            graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
        graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[3 + imageIndex])
            graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
        graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)86 + (int)-1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[6 + imageIndex])
            graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)86 + (int)1, 0);
        graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)72 + (int)-1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[9 + imageIndex])
            graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)72 + (int)1, 0);
      }
      else
      {
        // Floors expAmount - 2 up to expAmount + 2 are shown here, and expAmount always sits in
        // the middle row at y 100. The gap turnCount - expAmount sets how many floors appear above
        // it. A gap of 0 draws up to expAmount and puts backgroundImages[6] at row 86. A gap of 1
        // draws up to expAmount + 1 and puts backgroundImages[6] at row 72. Any other gap fills
        // all five rows. This branch is reached only when expAmount is at least 3, so expAmount -
        // 2 is at least 1.
        if (turnCount - expAmount == 0)
        {
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)128 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)128 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          }
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
          graphics.drawImage(backgroundImages[6], (int)34, offsetY + (int)86 + (int)-1, 0);
        }
        else if (turnCount - expAmount == 1)
        {
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)128 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)128 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          }
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)86 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 1] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)86 + (int)1, 0);
          graphics.drawImage(backgroundImages[6], (int)34, offsetY + (int)72 + (int)-1, 0);
        }
        else
        {
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)128 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)128 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)114 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)114 + (int)1, 0);
          }
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)100 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)100 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)86 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 1] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)86 + (int)1, 0);
          graphics.drawImage(backgroundImages[7], (int)34, offsetY + (int)72 + (int)-1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 2] - 1) * 3 + imageIndex])
              graphics.drawImage(backgroundImages[12], (int)45 + (int)1 + imageIndex * 18, offsetY + (int)72 + (int)1, 0);
        }
      }
      // Marcador piscante da tarefa selecionada
      if (turnCount <= 3)
      {
        // The marker sits 5 pixels left of and 3 pixels above the check mark for task levelValue.
        // Its x is 41 + (levelValue - 1) * 18, so levelValue 1, 2 and 3 give 41, 59 and 77. Its y
        // follows the row where floor expAmount was drawn: 111 for row 114, 97 for row 100, 83 for
        // row 86. It is drawn only on menuPage 2.
        if (expAmount == 1)
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)111 + (int)-1, 0);
            else
              graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)111 + (int)-1, 0);
          }
        }
        else if (expAmount == 2)
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
            else
              graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
          }
        }
        else
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)83 + (int)-1, 0);
            else
              graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)83 + (int)-1, 0);
          }
        }
      }
      else if (expAmount == 1)
      {
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)111 + (int)-1, 0);
          else
            graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)111 + (int)-1, 0);
        }
      }
      else if (expAmount == 3)
      {
        // With turnCount above 3, any expAmount of 2 or more lands in row 100. For expAmount 2
        // this comes from the fixed view, and for 3 and up from the middle of the window. So this
        // branch and the next both use y 97.
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
          else
            graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
        }
      }
      else
      {
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(backgroundImages[13], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
          else
            graphics.drawImage(backgroundImages[14], (int)41 + (levelValue - 1) * 18, offsetY + (int)97 + (int)-1, 0);
        }
      }
    }
    // Painel inferior conforme a página do menu
    graphics.setColor(0x000000);
    // Pages with no matching case, including 0 and anything above 14, draw nothing here. The tower
    // above is still drawn.
    switch (menuPage)
    {
      case 7:
        GameData.textRenderer.drawString("使用材料", 127, offsetY + (int)167 + (int)-4);
        GameData.textRenderer.drawString("提高一层吗?", 127, offsetY + (int)177 + (int)2);
        graphics.drawImage(GameImages.cursorImages[4], (int)126 + (int)-2, offsetY + (int)200 + (int)0, 0);
        graphics.drawImage(GameImages.cursorImages[5], (int)184 + (int)-2, offsetY + (int)206 + (int)-4, 0);
        // menuMode 1 puts the cursor on the left choice, and any other value puts it on the right.
        // Pages 6, 10 and 13 follow the same rule. Page 3 uses it to choose between the top and
        // bottom option instead.
        if (menuMode == 1)
        {
          // Ticks 0 to 2 of each 6-tick cycle draw cursorImages[0], and ticks 3 to 5 draw
          // cursorImages[1] slightly lower, so the cursor bobs in place.
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)140 + (int)0, offsetY + (int)204 + (int)0, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)140 + (int)0, offsetY + (int)206 + (int)-1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)209 + (int)-2, offsetY + (int)204 + (int)0, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)209 + (int)-2, offsetY + (int)206 + (int)-1, 0);
        }
        break;
      case 1:
      case 2:
        // Pages 1 and 2 share this panel. They differ only in the upper part of the screen.
        graphics.drawImage(GameImages.characterImages[4], (int)22 + (int)5, offsetY + (int)166 + (int)-8, 0);
        graphics.drawImage(backgroundImages[1], (int)164 + (int)-7, offsetY + (int)136 + (int)-1, 0);
        graphics.drawImage(backgroundImages[2], (int)177 + (int)1, offsetY + (int)186 + (int)0, 0);
      // Desenha item
        for (int slot = 0; slot < 4; slot++)
        {
          graphics.drawImage(super.itemImages[8 + slot], (int)127 + (int)2 +slot * 25, offsetY + (int)152 + (int)1, 0);
          // The amounts shown grow with turnCount. Slots 0 and 2 show 18 + 3 * turnCount, and
          // slots 1 and 3 show 18 + 2 * turnCount, so turnCount 5 gives 33 and 28. From turnCount
          // 20 on, this upper number is not drawn, and only the itemCounts row below remains.
          if (turnCount < 20)
          {
            if (slot == 0 || slot == 2)
              drawSmallNumber(18 + turnCount * 3, (int)143 + (int)2 +slot * 25, offsetY + (int)164 + (int)2);
            else
              drawSmallNumber(18 + turnCount * 2, (int)143 + (int)2 +slot * 25, offsetY + (int)164 + (int)2);
          }
          graphics.drawImage(super.itemImages[8 + slot], (int)127 + (int)2 +slot * 25, offsetY + (int)204 + (int)-3, 0);
          // Counts come from itemCounts[8] to itemCounts[11], drawn in the lower row at offsetY +
          // 214. Each slot is 25 pixels to the right of the previous one.
          drawSmallNumber(GameData.itemCounts[8 + slot], (int)145 + (int)0 +slot * 25, offsetY + (int)213 + (int)1);
        }
      // Desenha um inventário
        graphics.drawImage(super.itemImages[12], (int)104 + (int)0, offsetY + (int)199 + (int)2, 0);
        // itemCounts[12] is the same count that pages 6 and 9 refer to.
        drawSmallNumber(GameData.itemCounts[12], (int)120, offsetY + (int)214 + (int)0);
        break;
      case 3:
        GameData.textRenderer.drawString("怎么弄上去呢?", (int)115 + (int)-1, offsetY + (int)154 + (int)0);
        GameData.textRenderer.drawString("1.用锄头", (int)142 + (int)0, offsetY + (int)177 + (int)2);
        graphics.drawImage(super.itemImages[12], (int)114 + (int)0, offsetY + (int)173 + (int)0, 0);
        GameData.textRenderer.drawString("2.用材料", (int)142 + (int)0, offsetY + (int)204 + (int)4);
        graphics.drawImage(super.itemImages[10], (int)114 + (int)0, offsetY + (int)201 + (int)0, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)205 + (int)0, offsetY + (int)177 + (int)2, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)205 + (int)0, offsetY + (int)179 + (int)1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)205 + (int)0, offsetY + (int)204 + (int)2, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)205 + (int)0, offsetY + (int)206 + (int)1, 0);
        }
        break;
      case 4:
        GameData.textRenderer.drawString("想上到", (int)124 + (int)0, offsetY + (int)175 + (int)1);
        GameData.textRenderer.drawString("几层?", (int)124 + (int)0, offsetY + (int)190 + (int)1);
        break;
      case 5:
        graphics.drawImage(panelImages[4], (int)90 + (int)0, offsetY + (int)164 + (int)2, 0);
        GameData.textRenderer.drawString("任务要完成啊.", (int)115 + (int)0, offsetY + (int)188 + (int)1);
        break;
      case 6:
        GameData.textRenderer.drawString("用锄头提高一层?", (int)101 + (int)0, offsetY + (int)158 + (int)2);
        // The number is read from itemCounts[12] on every frame, so the prompt always shows the
        // current count.
        GameData.textRenderer.drawString("(锄头 " + GameData.itemCounts[12] + "个保留)", (int)107 + (int)0, offsetY + (int)175 + (int)2);
        graphics.drawImage(GameImages.cursorImages[4], (int)122 + (int)2, offsetY + (int)199 + (int)1, 0);
        graphics.drawImage(GameImages.cursorImages[5], (int)180 + (int)2, offsetY + (int)201 + (int)1, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)138 + (int)2, offsetY + (int)202 + (int)2, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)138 + (int)2, offsetY + (int)204 + (int)1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)205 + (int)2, offsetY + (int)202 + (int)2, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)205 + (int)2, offsetY + (int)204 + (int)1, 0);
        }
        break;
      case 8:
        GameData.textRenderer.drawString("材料不足~~", (int)117 + (int)2, offsetY + (int)174 + (int)0);
        GameData.textRenderer.drawString("下次再推上去吧.", (int)117 + (int)2, offsetY + (int)191 + (int)0);
        break;
      case 9:
        GameData.textRenderer.drawString("锄头不足~~", (int)108 + (int)2, offsetY + (int)172 + (int)2);
        GameData.textRenderer.drawString("去无敌便利店看看吧~~.", (int)108 + (int)2, offsetY + (int)192 + (int)-1);
        break;
      case 10:
        drawShopPanel();
        GameData.textRenderer.drawString("\u6ca5\u4fa5\u9b44\u7bee \u70f9\u62f3\u4e30 \u68fa", (int)67 + (int)1, offsetY + (int)124 + (int)1);
        GameData.textRenderer.drawString("\u6ca5\u710a\u635e\u4fa9\u4e30 3000  \u76d4\u635e", (int)67 + (int)1, offsetY + (int)138 + (int)1);
        GameData.textRenderer.drawString("\u4f55\u82de\u8e6c. \u5088\u5238\u4e14\u82ad\u5177?", (int)67 + (int)1, offsetY + (int)153 + (int)1);
        graphics.drawImage(GameImages.cursorImages[4], (int)84 + (int)1, offsetY + (int)180 + (int)-1, 0);
        graphics.drawImage(GameImages.cursorImages[5], (int)139 + (int)1, offsetY + (int)182 + (int)-1, 0);
        graphics.drawImage(extraImages[33], (int)100 + (int)1, offsetY + (int)183 + (int)-2, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)110 + (int)0, offsetY + (int)184 + (int)0, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)110 + (int)0, offsetY + (int)186 + (int)-1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)165 + (int)0, offsetY + (int)184 + (int)0, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)165 + (int)0, offsetY + (int)186 + (int)-1, 0);
        }
        break;
      case 11:
        drawShopPanel();
        // This runs during drawing, so each repaint on page 11 lowers gaugeMax by one, even when
        // there are several repaints within a single tick.
        gaugeMax--;
        GameData.textRenderer.drawString("请等待.", (int)89 + (int)1, offsetY + (int)140 + (int)0);
        GameData.textRenderer.drawString("正在查找.", (int)66 + (int)1, offsetY + (int)156 + (int)0);
        break;
      case 12:
        drawShopPanel();
        GameData.textRenderer.drawString("\u6ca5\u4fa5\u9b44\u680f\u80ba \u5088\u5238\u767b\u83cc\u7ee2~", (int)60 + (int)1, offsetY + (int)137 + (int)0);
        GameData.textRenderer.drawString("\u635e\u529b \u4ed8\u98d8\u63aa\u62dc\u5012\u72fc \u845b\u7535", (int)60 + (int)1, offsetY + (int)151 + (int)0);
        GameData.textRenderer.drawString("\u9738\u70d9\u9611 \u69b4\u8fa8 \u8350 \u4e50\u4fc3\u5907.", (int)60 + (int)1, offsetY + (int)166 + (int)0);
        graphics.drawImage(GameImages.buttonImages[3], (int)89 + (int)0, offsetY + (int)200 + (int)0, 0);
        break;
      case 13:
        drawShopPanel();
        GameData.textRenderer.drawString("\u808b\u7ed9\u706f\u5531\u6beb", (int)117 + (int)0, offsetY + (int)104 + (int)0);
        GameData.textRenderer.drawString("\u4fc3\u77eb \u79e6 \u676d\u8d30?", (int)106 + (int)1, offsetY + (int)120 + (int)0);
        graphics.drawImage(GameImages.cursorImages[4], (int)131 + (int)0, offsetY + (int)159 + (int)0, 0);
        graphics.drawImage(GameImages.cursorImages[5], (int)175 + (int)0, offsetY + (int)161 + (int)0, 0);
        graphics.drawImage(extraImages[33], (int)147 + (int)0, offsetY + (int)162 + (int)0, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)155 + (int)0, offsetY + (int)155 + (int)1, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)155 + (int)0, offsetY + (int)158 + (int)0, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(GameImages.cursorImages[0], (int)210 + (int)0, offsetY + (int)155 + (int)1, 0);
          else
            graphics.drawImage(GameImages.cursorImages[1], (int)210 + (int)0, offsetY + (int)158 + (int)0, 0);
        }
        break;
      case 14:
        drawShopPanel();
        GameData.textRenderer.drawString("\u6ca5\u4fa5\u9b44\u680f\u80ba \u5088\u5238\u6c81\u83cc\u5319?", (int)63 + (int)0, offsetY + (int)126 + (int)0);
        GameData.textRenderer.drawString("\u70f9\u62f3\u4e30\u7236 \u82de\u965b\u706f\u7ee2. \u635e\u529b", (int)62 + (int)0, offsetY + (int)146 + (int)0);
        GameData.textRenderer.drawString("\u845b\u7535 \u9738\u70d9\u9611 \u69b4\u8d25\u6beb~", (int)70 + (int)0, offsetY + (int)166 + (int)0);
        graphics.drawImage(GameImages.buttonImages[3], (int)89 + (int)0, offsetY + (int)200 + (int)0, 0);
        break;
    }
  }
}
